package iconsearch;

/** One icon found by the icon search: its image address and type. */
public class IconItem {
    private String imageUrl;
    private String imageType;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageType() {
        return imageType;
    }
}
