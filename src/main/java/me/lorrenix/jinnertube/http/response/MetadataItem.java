/*
 * Holds one entry of a video's metadata section, where any of the four renderer fields may be set;
 * a field missing from the data stays null, so readers must check each one before use.
 */
package me.lorrenix.jinnertube.http.response;

public class MetadataItem {
    public SlimVideoInformationRenderer slimVideoInformationRenderer;
    public SlimVideoScrollableActionBarRenderer slimVideoScrollableActionBarRenderer;
    public SlimOwnerRenderer slimOwnerRenderer;
    public SlimVideoDescriptionRenderer slimVideoDescriptionRenderer;

    public static class SlimVideoInformationRenderer {
        public Text title;
        public Text collapsedSubtitle;
        public Text expandedSubtitle;
    }

    public static class SlimVideoScrollableActionBarRenderer {
        public Button[] buttons;

        public static class Button {
            public SlimMetadataToggleButtonRenderer slimMetadataToggleButtonRenderer;

            /**
             * isLike and isDislike tell which toggle this is; its text lives in
             * button.defaultText.
             */
            public static class SlimMetadataToggleButtonRenderer {
                public boolean isLike;
                public boolean isDislike;
                public SubButton button;

                public static class SubButton {
                    public Text defaultText;
                }
            }
        }
    }

    public static class SlimOwnerRenderer {
        public ThumbnailContainer thumbnail;
        public Text title;
        public SubscribeButton subscribeButton;

        public static class SubscribeButton {
            public SubscribeButtonRenderer subscribeButtonRenderer;

            /**
             * subscriberCountText is a Text, so a numeric count needs Text.getFirstAsInt, which
             * accepts only digits and commas in the first run.
             */
            public static class SubscribeButtonRenderer {
                public Text buttonText;
                public Text subscriberCountText;
                public boolean subscribed;
            }
        }
    }

    public static class SlimVideoDescriptionRenderer {
        public Text publishDate;
        public Text description;
    }
}
