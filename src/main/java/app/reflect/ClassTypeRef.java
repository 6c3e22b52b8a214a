package app.reflect;

/**
 * A TypeRef for a Java class.
 */
public class ClassTypeRef implements TypeRef {

    private final Class javaClass;

    public ClassTypeRef(Class javaClass) {
        this.javaClass = javaClass;
    }

    public Class javaClass() {
        return javaClass;
    }
}
