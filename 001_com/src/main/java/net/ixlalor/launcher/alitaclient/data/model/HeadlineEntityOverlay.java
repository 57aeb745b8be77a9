package net.ixlalor.launcher.alitaclient.data.model;

import java.util.List;

/**
 * The data of the operation card config answer of the Alita gateway: the cards to show on the
 * Shelf, each with a banner and up to two buttons.
 */
public class HeadlineEntityOverlay {

    /**
     * Null when the answer holds no card list.
     */
    private List<CardConfig> cardConfigs;

    public List<CardConfig> getCardConfigs() {
        return cardConfigs;
    }

    public void setCardConfigs(List<CardConfig> cardConfigs) {
        this.cardConfigs = cardConfigs;
    }

    public static class CardConfig {
        /**
         * The fields are boxed, so each stays null when the answer leaves it out.
         */
        private Integer cardId;
        private Integer cardStyle;
        private Banner banner;
        private Button button;
        /**
         * The second button has its own type but the same fields as the first.
         */
        private Button2 button2;

        public Integer getCardId() {
            return cardId;
        }

        public void setCardId(Integer cardId) {
            this.cardId = cardId;
        }

        public Integer getCardStyle() {
            return cardStyle;
        }

        public void setCardStyle(Integer cardStyle) {
            this.cardStyle = cardStyle;
        }

        public Banner getBanner() {
            return banner;
        }

        public void setBanner(Banner banner) {
            this.banner = banner;
        }

        public Button getButton() {
            return button;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public Button2 getButton2() {
            return button2;
        }

        public void setButton2(Button2 button2) {
            this.button2 = button2;
        }

        /**
         * Where a banner or button leads: a uri, or an action with a package and class.
         */
        public static class Target {
            private String uri;
            private String action;
            private String packageName;
            private String className;

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }

        /**
         * A banner is an image address (src) together with the place it leads to.
         */
        public static class Banner extends Target {
            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }

        /**
         * The text shown on the button, with the place it leads to.
         */
        public static class Button extends Target {
            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * Adds nothing to Button. It only gives the second button a type of its own.
         */
        public static class Button2 extends Button {
        }
    }
}
