/*
 * Lists payment methods (AbstractPayWayItem) in a scrollable column and starts the chosen method's
 * showPay with the shared PayParams. create records the cart event and builds the dialog. The
 * constructor lays out the views by scaling design sizes from a 1920x1080 reference through
 * fixSize, which sets fixWidth, fixHeight and fixSize before the item sizes and the window size in
 * show use them. Tapping an item starts that method and closes the dialog, while the OK button
 * starts the item at the current selection. With a single item, show skips the dialog and starts
 * that method directly.
 */
package com.cw.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.impl.AbstractPayWayItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PayDialog extends Dialog {
    private List<AbstractPayWayItem> payWayItems;
    private PayParams payParams;
    private LinearLayout llPayWay;
    private PayScrollView scrollView;
    private PayScrollBar scrollBar;
    /**
     * Index into both payWayItems and llPayWay's children. It starts at 0, so the OK button uses
     * the first method unless an item was tapped.
     */
    private int selected;
    /**
     * Scale factors set by fixSize: the screen width and height divided by the reference design
     * size, plus a fixed multiplier that is 1 in landscape.
     */
    private float fixWidth;
    private float fixHeight;
    private float fixSize;


    /**
     * Wraps one item in a list, so the cart event still fires and show then goes straight to that
     * method.
     */
    public static PayDialog create(Context context,
                                   AbstractPayWayItem payWayItem,
                                   PayParams payParams) {
        return create(context, new ArrayList<AbstractPayWayItem>() {{
            add(payWayItem);
        }}, payParams);
    }

    /**
     * Every call records the add-to-cart event through CWSDK before the dialog is built, even if
     * the dialog is never shown.
     */
    public static PayDialog create(Context context,
                                   List<AbstractPayWayItem> items,
                                   PayParams payParams) {
        //统计加入购物车或者点击购买
        CWSDK.getInstance().onAddedToCart(payParams);
        return new PayDialog(context, items, payParams);
    }

    private PayDialog(Context context,
                      List<AbstractPayWayItem> items,
                      PayParams payParams) {
        super(context, R.style.payDialog);
        payWayItems = items;
        this.payParams = payParams;

        // The view tree and the item views are built once here; later changes to the items list
        // are not reflected in the views.
        View contentView = getViews(context);
        setContentView(contentView);
        setCancelable(false);
    }

    private View getViews(Context context) {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pay_dialog, null);
        ImageButton positiveBtn = contentView.findViewById(R.id.btn_ok);
        ImageButton negativeBtn = contentView
                .findViewById(R.id.btn_back);

        scrollView = contentView.findViewById(R.id.scrollView_Pay);
        scrollBar = contentView.findViewById(R.id.pay_scrollbar);

        // The scroll view and the seek bar run in opposite directions, so each maps the other's
        // value as 100 minus it. For example, scrolling to 30 percent sets progress 70, and
        // progress 70 scrolls back to 30 percent.
        scrollView.setOnScrollPercentChanged(new PayScrollView.OnScrollPercentChanged() {
            public void onPercentChanged(int percent) {
                scrollBar.setProgress(100 - percent);
            }
        });
        scrollBar.setListener(new PayScrollBar.OnVerticalSeekBarChangeListener() {
            public void onProgressChanged(PayScrollBar verticalSeekBar, int progress) {
                scrollView.setPercent(100 - progress);
            }
        });
        // Must run before any item size is computed, because it sets the scale factors used below
        // and in show.
        fixSize((ViewGroup) contentView, context);

        // Items are added to the scroll view's first child, the vertical container from the
        // layout.
        llPayWay = (LinearLayout) scrollView.getChildAt(0);

        // Three or more items split the container height into three after two gaps. Item width is
        // 800 reference px (830 for exactly three, which also hides the scroll bar) and the gap is
        // 25. For example, at 2400x1080 landscape fixWidth is 1.25, so the width is 1000 px and
        // the gap 31 px, and a 700 px container gives (700 - 62) / 3 = 212 px per item.
        if (payWayItems.size() >= 3) {

            int payItemWidth = (int) (800 * fixSize * fixWidth);//支付item的宽度,单位为px
            int payItemPadding1 = (int) (25 * fixSize * fixWidth);

            int payItemHeight = (llPayWay.getLayoutParams().height - payItemPadding1 * 2) / 3;
            if (payWayItems.size() == 3) {
                payItemWidth = (int) (830 * fixSize * fixWidth);//支付item的宽度,单位为px
                scrollBar.setVisibility(View.GONE);
            }
            // One params object is shared by every item after the first, so the margin set in the
            // loop applies to all of them; the first item gets its own params with no top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(payItemWidth, payItemHeight);
            for (int i = 0; i < payWayItems.size(); i++) {
                // Each item is a bare ImageView. A non-null icon URL is loaded by Glide without
                // disk caching, showing the default drawable while loading and on error; without a
                // URL the default drawable becomes a state-list background.
                ImageView payItemView = new ImageView(context);
                //加载支付列表
                payItemView.setClickable(true);

                //设置图标
                if (payWayItems.get(i).getIconUrl() != null) {
                    //设置自定义图标
                    Glide.with(context).load(payWayItems.get(i).getIconUrl())
                            .placeholder(payWayItems.get(i).getDefaultBgRes())
                            .error(payWayItems.get(i).getDefaultBgRes())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(payItemView);
                } else {
                    //未设置图标
                    StateListDrawable drawable = new StateListDrawable();
                    // The same default drawable is used for the focused, pressed and all other
                    // states, so the item looks the same whatever its state.
                    drawable.addState(new int[]{android.R.attr.state_focused}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    drawable.addState(new int[]{}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    payItemView.setBackgroundDrawable(drawable);
                }
                if (i != 0) {
                    params.setMargins(0, payItemPadding1, 0, 0);
                    payItemView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(payItemWidth, payItemHeight);
                    payItemView.setLayoutParams(params2);
                }
                llPayWay.addView(payItemView);


                // Captured per iteration so each listener selects its own position.
                final int index = i;
                payItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setSelected(index);
                    }
                });
            }
        } else {
            //支付列表
            //UI展示宽高
            int payItemWidth = (int) (830 * fixSize * fixWidth);//支付item的宽度,单位为px
            // Fewer than three items use fixed design sizes: 830 by 150 reference px, 75 px gaps,
            // and a 40 px top margin on the first item. For example, 2400x1080 landscape gives
            // 1037 by 150 px with gaps of 75 and a top margin of 40.
            int payItemHeight = (int) (150 * fixSize * fixHeight);//支付item的高度,单位为px

            int payItemPadding1 = (int) (75 * fixSize * fixHeight);//支付item之间的空隙,单位为px
            int payItemPadding2 = (int) (40 * fixSize * fixHeight);//第一个支付item的上边距

            scrollBar.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(payItemWidth, payItemHeight);
            for (int i = 0; i < payWayItems.size(); i++) {
                // The icon handling matches the branch above, but items here are also made
                // focusable, so the focused entry of the fallback drawable can apply.
                ImageView payItemView = new ImageView(context);
                //加载支付列表
                payItemView.setFocusable(true);
                payItemView.setClickable(true);
                //设置图标
                if (payWayItems.get(i).getIconUrl() != null) {
                    //设置自定义图标
                    Glide.with(context).load(payWayItems.get(i).getIconUrl())
                            .placeholder(payWayItems.get(i).getDefaultBgRes())
                            .error(payWayItems.get(i).getDefaultBgRes())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(payItemView);
                } else {
                    //未设置图标
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{android.R.attr.state_focused}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    drawable.addState(new int[]{}, ContextCompat.getDrawable(context,
                            payWayItems.get(i).getDefaultBgRes()));
                    payItemView.setBackgroundDrawable(drawable);
                }
                // As above, the shared params give every later item the gap, and the first item
                // gets its own params with the smaller top margin.
                if (i != 0) {
                    params.setMargins(0, payItemPadding1, 0, 0);
                    payItemView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(payItemWidth, payItemHeight);
                    params2.setMargins(0, payItemPadding2, 0, 0);
                    payItemView.setLayoutParams(params2);
                }
                llPayWay.addView(payItemView);


                final int index = i;
                payItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setSelected(index);
                    }
                });
            }
        }

        //确认支付
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is blocked while the payment starts and re-enabled afterwards, even
                // when showPay throws, because the exception is caught and shown as a toast. The
                // dialog is dismissed first, so the payment UI appears with it already closed.
                v.setClickable(false);
                dismiss();
                try {
                    payWayItems.get(selected).showPay(payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.cw_payment_failed, Toast.LENGTH_SHORT).show();
                }
                v.setClickable(true);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * Resets the old and new children to their default backgrounds, then starts the tapped method
     * and closes the dialog. If showPay throws, the dialog stays open and only the stack trace is
     * printed.
     */
    private void setSelected(int index) {
        //UI操作
        int oldSelected = selected;
        selected = index;

        llPayWay.getChildAt(oldSelected).setBackgroundResource(payWayItems.get(oldSelected).getDefaultBgRes());
        llPayWay.getChildAt(selected).setBackgroundResource(payWayItems.get(selected).getDefaultBgRes());

        //弹起对应pay
        try {
            payWayItems.get(selected).showPay(payParams);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the tree depth first, rescaling the top and left margins and the width and height of
     * every descendant whose params are RelativeLayout or FrameLayout params; other params types
     * keep their design values. Nested groups are handled before their own params. For example, a
     * 960x540 landscape screen gives fixWidth and fixHeight of 0.5, so a 300 px wide child becomes
     * 150 px. The factors are recomputed on each recursive call from the same display, so they
     * stay the same throughout.
     */
    private void fixSize(ViewGroup viewGroup, Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();
        //默认横向
        fixSize = 1f;
        if (wm != null) {
            // Landscape divides by 1920 wide and 1080 high. Portrait swaps the reference and uses
            // a fixed fixSize slightly above 1 instead of 1. Without a window manager, fixWidth
            // and fixHeight keep their current values, which are 0 until first set.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                fixHeight = wm.getDefaultDisplay().getHeight() / 1080f;
                fixWidth = wm.getDefaultDisplay().getWidth() / 1920f;
            } else {
                fixHeight = wm.getDefaultDisplay().getHeight() / 1920f;
                fixWidth = wm.getDefaultDisplay().getWidth() / 1080f;
                fixSize = 1.0029069f;
            }
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                fixSize((ViewGroup) child, context);
            }

            // Only top and left margins are scaled; right and bottom margins keep their design
            // values.
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {

                ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) (((RelativeLayout.LayoutParams) layoutParams).topMargin * fixHeight *
                        fixSize);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = (int) (((RelativeLayout.LayoutParams) layoutParams).leftMargin * fixWidth *
                        fixSize);
                layoutParams.width = (int) (layoutParams.width * fixWidth * fixSize);
                layoutParams.height = (int) (layoutParams.height * fixHeight * fixSize);
                child.setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {

                ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) (((FrameLayout.LayoutParams) layoutParams).topMargin *
                        fixHeight * fixSize);
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = (int) (((FrameLayout.LayoutParams) layoutParams).leftMargin *
                        fixWidth * fixSize);
                layoutParams.width = (int) (layoutParams.width * fixWidth * fixSize);
                layoutParams.height = (int) (layoutParams.height * fixHeight * fixSize);
                child.setLayoutParams(layoutParams);
            }


        }
    }

    @Override
    public void show() {
        // A single method bypasses the dialog entirely: its showPay is called and the dialog is
        // never shown, although create has already recorded the cart event.
        if (payWayItems.size() == 1) {
            payWayItems.get(0).showPay(payParams);
        } else {
            // Window attributes are applied after super.show(), sized from 1032 by 823 reference
            // px. For example, this gives exactly 1032 by 823 at 1920x1080 landscape and 1290 by
            // 823 at 2400x1080.
            super.show();
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = (int) (1032 * fixWidth * fixSize); // 宽度
                lp.height = (int) (823 * fixHeight * fixSize); // 高度
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.CENTER);
                // The background image is decoded again on every show as RGB_565, two bytes per
                // pixel with no alpha, which is half the memory of ARGB_8888; the stream is closed
                // right after decoding.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                InputStream in = getContext().getResources().openRawResource(R.drawable.pay_bk);
                Bitmap bm = BitmapFactory.decodeStream(in, null, opt);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bm);
                dialogWindow.setBackgroundDrawable(bd);
            }
        }
    }
}
