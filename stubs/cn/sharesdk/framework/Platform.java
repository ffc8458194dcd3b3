// Stand-in for ShareSDK: a platform a share goes to, named only.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 1;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private final String title;
        private final String text;
        private final String url;
        private final String imagePath;

        public ShareParams(String title, String text, String url, String imagePath) {
            this.title = title;
            this.text = text;
            this.url = url;
            this.imagePath = imagePath;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
