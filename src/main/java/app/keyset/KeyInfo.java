package app.keyset;

/**
 * The registered description of a key type.
 */
public class KeyInfo {
}
