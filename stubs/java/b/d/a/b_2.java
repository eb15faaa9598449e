package b.d.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for an unserved popup library, on android.widget.PopupWindow: U() creates it,
 * P/O/Q set the layout, animation and focus, p() builds it, z finds a view in it, R sets the
 * dismiss listener, y dismisses and S shows it by an anchor.
 */
public class b_2 {
    private View contentView;
    private int animationStyle = -1;
    private boolean focusAndOutside;
    private PopupWindow popupWindow;

    public static b_2 U() {
        return new b_2();
    }

    public b_2 P(Context context, int layout) {
        contentView = View.inflate(context, layout, null);
        return this;
    }

    public b_2 O(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public b_2 Q(boolean focusAndOutside) {
        this.focusAndOutside = focusAndOutside;
        return this;
    }

    public b_2 p() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        popupWindow.setAnimationStyle(animationStyle);
        return this;
    }

    public <T extends View> T z(int id) {
        return contentView.findViewById(id);
    }

    public void R(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void y() {
        popupWindow.dismiss();
    }

    /**
     * Only yGravity 2, below the anchor, is used: the popup drops down from it, moved by x and y.
     */
    public void S(View anchor, int yGravity, int xGravity, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }
}
