package iconsearch;

import java.util.ArrayList;
import java.util.List;

/** The icon search's answer: {"result": {"images": {"items": [IconItem...]}}}. */
public class IconSearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Images images;

        public Images getImages() {
            return images;
        }
    }

    public static class Images {
        private List<IconItem> items;

        public List<IconItem> getItems() {
            return items == null ? new ArrayList<>() : items;
        }
    }
}
