// Stand-in for the AMap SDK: the picture of the next turn; the turn type picks the level of its image.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NextTurnTipView extends ImageView {
    public NextTurnTipView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Needs a level-list image to show anything; the SDK draws its own turn icons by type.
     */
    public void setIconType(int iconType) { setImageLevel(iconType); }
}
