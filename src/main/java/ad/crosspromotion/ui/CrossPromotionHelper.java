/*
 * Adds a floating cross-promotion widget on top of an activity's content view: a pill-shaped
 * button that, when tapped, is swapped for a list of promoted games, and that can be long-pressed
 * and dragged to either screen edge. `initDragView` must run first, after `activity`, `config` and
 * `games` are filled. It inflates the layout, sets up the button and list, and adds the widget if
 * the config makes it visible by default. Side changes from a drag rebuild both views'
 * constraints, backgrounds and outline through `onRightSide`. `showGameCenterAd` and
 * `hideGameCenterAd` post their view changes to the root layout and are guarded by
 * `crossPromotionShown`.
 */
package ad.crosspromotion.ui;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tallanex.minicloudsdk.MiniGameSdkInitCallback;
import com.tallanex.minicloudsdk.R;
import com.tallanex.minicloudsdk.ad.AdStatusListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.ad.crosspromotion.DragListAdapter;
import com.tallanex.minicloudsdk.ad.crosspromotion.SpaceItemDecoration;
import com.tallanex.minicloudsdk.config.platform.CrossPromotionGame;
import com.tallanex.minicloudsdk.config.platform.PlatformCrossPromotion;
import com.tallanex.minicloudsdk.utils.DensityUtil;
import com.tallanex.minicloudsdk.utils.LogUtils;
import com.tallanex.minicloudsdk.utils.RandomUtils;
import com.tallanex.minicloudsdk.utils.ShapeDrawableUtils;

import java.util.ArrayList;
import java.util.Collections;

public class CrossPromotionHelper {
    public Activity activity;
    public AdStatusListener adStatusListener;
    public MiniGameSdkInitCallback initCallback;
    public PlatformCrossPromotion config;
    public final ArrayList<CrossPromotionGame> games = new ArrayList<>();

    public FrameLayout rootLayout;
    public View dragView;
    /**
     * Shared by `initDragView` and `showDragView`, so the re-added widget always fills the content
     * frame.
     */
    public FrameLayout.LayoutParams dragViewParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public  View centerView;
    public View dragListView;
    public final DragListAdapter dragListAdapter = new DragListAdapter();

    /**
     * Lets the first tap on the button keep the list already chosen in `setupDragListView`,
     * instead of picking a new one.
     */
    public boolean firstOpen = true;
    /**
     * Read by the outline provider on every outline pass, and rewritten at the end of each drag,
     * so the pill's rounded end follows the side.
     */
    public boolean onRightSide = true;
    public final Path outlinePath = new Path();
    /**
     * Last drop position in `dragView` coordinates, kept from `ACTION_DROP` so that
     * `ACTION_DRAG_ENDED` can place the button.
     */
    public float touchX = 0, touchY = 0;
    /**
     * Compared with `touchX` and `touchY` when a drag ends, so these must be set before the user
     * can drag the button.
     */
    public int screenWidth, screenHeight;
    /**
     * Volatile because show and hide may be called off the UI thread while the posted view work
     * runs on it.
     */
    public volatile boolean crossPromotionShown = false;

    public final void initDragView() {
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper load center ad view and add to root view");
        // 加载视图
        rootLayout = activity.findViewById(android.R.id.content);
        // Turned off so child drawing that goes outside a child's bounds is not clipped by the
        // content frame.
        rootLayout.setClipChildren(false);
        dragView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_cross_promotion_drag_view, null);
        dragView.setLayoutParams(dragViewParams);
        // The whole full-screen overlay receives drag events, so a drop anywhere on screen reports
        // coordinates.
        dragView.setOnDragListener(this::onDrag);
        centerView = dragView.findViewById(R.id.ctl_drag_center_view);
        dragListView = dragView.findViewById(R.id.ctl_drag_list);
        centerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                try {
                // 获取 View 的宽度和高度
                float width = view.getMeasuredWidth();
                float height = view.getMeasuredHeight();
                // Before the first measure both sizes are zero, so no path is built and the
                // outline is left unset.
                if (width == 0 || height == 0) {
                    return;
                }

                // The shared path is reused on every pass, so it must be cleared before new
                // segments are added.
                outlinePath.reset();
                outline.setAlpha(0.9f);
                float radius = height / 2;
                // On the right edge the left end is rounded. For example, with width 82 and height
                // 54 the radius is 27: go from (82,0) to (27,0), arc 180 degrees counter-clockwise
                // through the left half-circle down to (27,54), then go back to (82,54) and close.
                if (onRightSide) {
                    outlinePath.moveTo(width, 0);
                    outlinePath.lineTo(radius, 0);
                    outlinePath.arcTo(0, 0, radius * 2, height, 270, -180, false);
                    outlinePath.lineTo(width, height);
                    outlinePath.lineTo(width, 0);
                } else {
                    outlinePath.moveTo(0, 0);
                    outlinePath.lineTo(width - radius, 0);
                    outlinePath.arcTo(width - radius * 2, 0, width, height, 270, 180, false);
                    outlinePath.lineTo(0, height);
                    outlinePath.lineTo(0, 0);
                }

                // From Android R onward any path is accepted. Older versions need a convex one,
                // which this single half-rounded shape is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline.setPath(outlinePath);
                } else {
                    outline.setConvexPath(outlinePath);
                }
                } catch (Exception e) {
                    LogUtils.e("MiniGameSdk", "set outline failure exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        setupCenterView();
        setupDragListView();
        // The views are always built, but they are attached at once only when the config says so.
        // The flag is set to match, so a later show call does not add them a second time.
        if (config.isDefault_visible()) {
            crossPromotionShown = true;
            rootLayout.addView(dragView);
        }
        if (initCallback != null) {
            initCallback.onCrossPromotionInitSuccess();
        }
    }

    public final void setupCenterView() {
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper init center view setting");
        centerView.setOnClickListener(this::onCenterViewClick);
        centerView.setOnLongClickListener(this::startCenterDrag);
        centerView.setOnTouchListener(this::onCenterViewTouch);
        // Starts on the right side, which matches the default of `onRightSide`.
        updateCenterViewOrientation(true);
    }

    public final void setupDragListView() {
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper init drag list view setting");
        ImageView closeView = dragListView.findViewById(R.id.iv_close);
        RecyclerView dragListRV = dragListView.findViewById(R.id.rv_games);
        RecyclerView.ItemAnimator itemAnimator = dragListRV.getItemAnimator();
        if (itemAnimator != null) {
            LogUtils.d("MiniGameSdk", "itemAnimator setSupportsChangeAnimations false ");
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // 设置外部点击事件 底部的列表里没有内容的地方不响应点击，以免点击到后面的内容
        dragListView.setOnClickListener(v -> {
            // do nothing
        });
        closeView.setOnClickListener(this::onCloseClick);
        dragListRV.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2Px(6), 0, false, 1));
        dragListRV.setAdapter(dragListAdapter);
        // If there are more games than the configured maximum, a random subset of that size is
        // shown. Otherwise every game is shown in its given order.
        if (config.getMax_item_count() < games.size()) {
            dragListAdapter.setGames(pickRandomGames());
        } else {
            dragListAdapter.setGames(games);
        }
        updateDragListOrientation(true);
    }

    /**
     * Pins the button to the right or left edge of its parent and places the arrow and icon on
     * opposite inner sides with 10dp margins. The arrow is turned 180 degrees on the right. The
     * constraints are set again on both views each time, so the side can be switched back and
     * forth many times.
     */
    public final void updateCenterViewOrientation(boolean rightSide) {
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper change center view orientation");
        ImageView arrow = centerView.findViewById(R.id.iv_arrow);
        ImageView iconImageView = centerView.findViewById(R.id.iv_game_center_icon);
        ConstraintLayout.LayoutParams centerViewLayoutParams = (ConstraintLayout.LayoutParams) centerView.getLayoutParams();
        ConstraintLayout.LayoutParams arrowLayoutParams = (ConstraintLayout.LayoutParams) arrow.getLayoutParams();
        ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) iconImageView.getLayoutParams();
        int arrowMargin = DensityUtil.dp2Px(10);
        int iconMargin = DensityUtil.dp2Px(10);
        // The two trailing flags are passed as opposite values, so that the rounded corners of the
        // 20dp background follow the chosen side.
        GradientDrawable drawable = ShapeDrawableUtils.getRectAngleGradientDrawable(DensityUtil.dp2Px(20), ContextCompat.getColor(this.activity, android.R.color.white),
                DensityUtil.dp2Px(82), DensityUtil.dp2Px(54),
                rightSide, !rightSide);
        centerView.setBackground(drawable);
        arrow.setRotation(rightSide ? 180 : 0.f);
        if (rightSide) {
            centerViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            centerViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            arrowLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.setMarginStart(arrowMargin);
            arrowLayoutParams.setMarginEnd(0);
            iconLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.setMarginStart(0);
            iconLayoutParams.setMarginEnd(iconMargin);
        } else {
            centerViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            centerViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            arrowLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            arrowLayoutParams.setMarginStart(0);
            arrowLayoutParams.setMarginEnd(arrowMargin);
            iconLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.setMarginStart(iconMargin);
            iconLayoutParams.setMarginEnd(0);
        }
        centerView.setLayoutParams(centerViewLayoutParams);
        arrow.setLayoutParams(arrowLayoutParams);
        iconImageView.setLayoutParams(iconLayoutParams);
    }

    public final void updateDragListOrientation(boolean rightSide) {
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper change drag list view orientation");
        // 获取约束布局参数
        ConstraintLayout.LayoutParams dragListParams = (ConstraintLayout.LayoutParams) dragListView.getLayoutParams();

        if (rightSide) {
            // 走向右边
            dragListParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            dragListParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        } else{
            dragListParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            dragListParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        }
        dragListView.setLayoutParams(dragListParams);
        GradientDrawable drawable = ShapeDrawableUtils.getRectAngleGradientDrawable(DensityUtil.dp2Px(15),
                ContextCompat.getColor(activity, android.R.color.white),
                0,
                0,
                rightSide,
                !rightSide);
        dragListView.setBackground(drawable);
    }

    public void showGameCenterAd(){
        // Both views are null until `initDragView` has run, so a show call made too early is
        // reported to the listener as a show error.
        if (centerView == null || dragListView == null) {
            LogUtils.e("MiniGameSdk", "CrossPromotionHelper init failed or not init");
            if(adStatusListener != null){
                adStatusListener.onAdShowError(MiniGameAdType.AD_TYPE_CROSS_PROMOTION, "CrossPromotionHelper uninitialized");
            }
            return;
        }
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper showGameCenterAd crossPromotionShow:" + crossPromotionShown);
        // The flag is set before the post, so repeated calls made while a show is still pending
        // don't queue another one.
        if (!crossPromotionShown) {
            crossPromotionShown = true;
            rootLayout.post(this::showDragView);
        }
    }

    public void hideGameCenterAd(){
        // Unlike show, an early hide is only logged, and the listener is not told.
        if (centerView == null || dragListView == null) {
            LogUtils.e("MiniGameSdk", "CrossPromotionHelper init failed or not init");
            return;
        }
        LogUtils.d("MiniGameSdk", "CrossPromotionHelper hideGameCenterAd crossPromotionShow:" + crossPromotionShown);
        if (crossPromotionShown) {
            crossPromotionShown = false;
            rootLayout.post(this::hideDragViews);
        }
    }

    /**
     * Closing the list brings the button back. The widget stays attached.
     */
    private void onCloseClick(View v) {
        centerView.setVisibility(View.VISIBLE);
        dragListView.setVisibility(View.GONE);
    }

    private void onCenterViewClick(View v) {
        // 如果是每次打开都更新推荐列表 则执行更新逻辑
        if (config.isRefresh_on_open() && config.getMax_item_count() < games.size()) {
            // 首次打开不更新
            if (firstOpen) {
                firstOpen = false;
            } else {
                dragListAdapter.setGames(pickRandomGames());
            }

        }
        dragListView.setVisibility(View.VISIBLE);
        centerView.setVisibility(View.GONE);
    }
    private boolean onCenterViewTouch(View v, MotionEvent e) {
        // The button is fully opaque while it is pressed or moving, and fades to 0.7 on release.
        // Returning false lets the click and long-click handlers still fire.
        centerView.setAlpha(e.getAction() == MotionEvent.ACTION_UP ? 0.7f : 1.f);
        return false;
    }

    private boolean startCenterDrag(View v) {
        // The shadow is drawn from the button itself. `onDrag` hides the real button during the
        // drag, so only the shadow seems to move.
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(centerView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Opaque flag on N and later, so the shadow is not drawn see-through.
            centerView.startDragAndDrop(null, dragShadowBuilder, null, View.DRAG_FLAG_OPAQUE);
        } else {
            centerView.startDrag(null, dragShadowBuilder, null, 0);
        }
        return true;
    }

    /**
     * Returns true for every event, including `ACTION_DRAG_STARTED`, so that this view keeps
     * getting the later drop and end events.
     */
    private boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                LogUtils.d("MiniGameSdk", "CrossPromotionHelper start drag center view");
                if (centerView.getVisibility() == View.VISIBLE) {
                    centerView.setVisibility(View.INVISIBLE);
                }
                break;
            case DragEvent.ACTION_DROP:
                // 获取拖拽结束时的触摸坐标
                touchX = event.getX();
                touchY = event.getY();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // 根据触摸坐标确定view所在的屏幕位置
                onRightSide = touchX >= screenWidth / 2.f;
                LogUtils.d("MiniGameSdk", "CrossPromotionHelper drag center view end onRight:" + onRightSide);
                updateCenterViewOrientation(onRightSide);
                updateDragListOrientation(onRightSide);
                // 更新center的位置 如果在屏幕外 拉回来
                int halfCenterHeight = centerView.getHeight() / 2;
                // This centres the button on the drop point. For example, with touchY 400 and a
                // height of 108, y is 400 - 54 = 346. Drops above the top or below `screenHeight`
                // are moved back inside by the button's height.
                float y = touchY - halfCenterHeight;
                if (touchY <= 0) {
                    y = centerView.getHeight();
                } else if (touchY >= screenHeight) {
                    y = screenHeight - centerView.getHeight();
                }
                centerView.setY(y);
                centerView.setVisibility(View.VISIBLE);
                // The button comes back at the same faded alpha that a normal release leaves it
                // with.
                centerView.setAlpha(0.7f);
                break;
        }
        return true;
    }

    /**
     * Draws `getMax_item_count()` distinct indices into `games`. A repeated draw is replaced by
     * one from `randomIndexExcluding`. It is only called when the maximum is less than the number
     * of games, so enough distinct indices always exist. Unless random order is configured, the
     * indices are sorted so the picked games keep their original order. For example, max 3 of 10
     * could draw 7, 2, 7 → 7, 2, 5 and then be sorted to 2, 5, 7.
     */
    public final ArrayList<CrossPromotionGame> pickRandomGames() {
        ArrayList<CrossPromotionGame> pickedGames = new ArrayList<>();
        ArrayList<Integer> indexList = new ArrayList<>();
        for (int i = 0; i< config.getMax_item_count(); i++) {
            int index = RandomUtils.getRandomIntValueIn0ToBound(this.games.size());
            if (indexList.contains(index)) {
                index = randomIndexExcluding(indexList);
            }
            indexList.add(index);
        }

        if (!config.isSort_by_random()) {
            Collections.sort(indexList);
        }
        LogUtils.d("MiniGameSdk", "get random CrossPromotion game isSortByRandom:" + config.isSort_by_random()
                + " indexList:" + indexList);
        for (Integer index : indexList) {
            pickedGames.add(this.games.get(index));
        }
        return pickedGames;
    }
    /**
     * Draws again, by recursion, until it gets an index that is not in the list. Each call draws
     * uniformly from `[0, games.size())`, so the number of retries grows as the list fills up.
     */
    public final int randomIndexExcluding(ArrayList<Integer> excludingList) {
        int index = RandomUtils.getRandomIntValueIn0ToBound(this.games.size());
        if (!excludingList.contains(index)) {
            return index;
        } else {
            return randomIndexExcluding(excludingList);
        }
    }

    private void hideDragViews() {
        centerView.setVisibility(View.GONE);
        dragListView.setVisibility(View.GONE);
        // The widget is detached, so `showDragView` must add it again and not just change its
        // visibility.
        rootLayout.removeView(dragView);
    }

    private void showDragView() {
        centerView.setVisibility(View.VISIBLE);
        // Removing it first avoids adding a view that already has a parent, which throws. It also
        // puts the widget back on top of any content added since.
        rootLayout.removeView(dragView);
        rootLayout.addView(dragView, dragViewParams);
    }
}
