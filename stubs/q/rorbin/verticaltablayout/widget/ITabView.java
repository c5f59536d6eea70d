// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout.widget) ITabView and its TabTitle.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

public interface ITabView {
    class TabTitle {
        final int colorSelected;
        final int colorNormal;
        final int titleTextSize;
        final String content;

        private TabTitle(Builder builder) {
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            titleTextSize = builder.titleTextSize;
            content = builder.content;
        }

        public static class Builder {
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = Color.GRAY;
            private int titleTextSize = 16;
            private String content = "";

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /** In sp. */
            public Builder setTextSize(int sizeSp) {
                this.titleTextSize = sizeSp;
                return this;
            }

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
