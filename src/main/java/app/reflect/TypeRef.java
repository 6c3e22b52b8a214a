package app.reflect;

/**
 * A reference to a Java type.
 */
public interface TypeRef {
}
