package actions;

/** The icon list asset's text step before Base64: nothing is decoded here, the text passes as it is. */
public class TextDecoder {

    public static String decode(String text) {
        return text;
    }
}
