package app.features;

/** The name of the dynamic feature module that carries a language: letters and digits kept, others as "_". */
public class FeatureModules {
    public static String toModuleName(String language) {
        return language.replaceAll("[^A-Za-z0-9]", "_");
    }
}
