/*
 * Runs a full-screen lock screen that shows a clock, a wallpaper and a draggable centre ring.
 * Dragging the ring left opens a randomly chosen ad, dragging it right claims a slide reward and
 * unlocks, and dragging it up opens the earn-money screen. Touch events go from the touch listener
 * to isEnableToSlide, dragView and doAction, which share the moveState and moveDirection fields as
 * a small state machine. Reward and ad data are loaded in onResume and left in the price views'
 * tags, where unlock and enter read them back. A looping AnimatorSet animates the dotted flow
 * lines while the screen is idle.
 */
package com.caltenex.huihua.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.RightRewardBatchManager;
import com.caltenex.huihua.bll.RightRewardManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.GetRightRewardCmd;
import com.caltenex.huihua.cmd.RightSlideProfitCmd;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.RightReward;
import com.caltenex.huihua.entity.RightRewardBatch;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.entity.Wallpaper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.huihua.utils.ViewUtils;
import com.caltenex.huihua.widget.DotLine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Lets the Activity appear over the keyguard. Gestures move the ring through NOT_READY,
 * TOUCH_TARGET, MOVING and FIRE; lifting the finger in FIRE carries out the chosen direction, and
 * lifting it in any other state puts the ring back.
 */
public class LockScreenActivity extends Activity {
    

     /**
     * idle
     */
    private static final int NOT_READY_STATE = 0;
    /**
     * 触中目标，移到感应区域
     */
    private static final int TOUCH_TARGET_STATE = 1;
    /**
     * 超出内环，准备移动
     */
    private static final int READY_MOVE_STATE = 2;
    /**
     * 移动状态
     */
    private static final int MOVING_STATE = 3;
    /**
     * 移动到目标点
     */
    private static final int FIRE_STATE = 4;


    private static final int MOVE_DIRECTION_NONE = 0;
    /**
     * 目标点1
     */
    private static final int MOVE_DIRECTION_LEFT = 1;
    /**
     * 目标点2
     */
    private static final int MOVE_DIRECTION_RIGHT = 2;
    /**
     * 向上滑动
     */
    private static final int MOVE_DIRECTION_UP = 3;

    /**
     * Set after the first onResume, so the wallpaper is chosen there only once; after that,
     * onPause picks the next one.
     */
    private boolean mIsInit;
    private static final String TAG = LockScreenActivity.class.getSimpleName();


    ImageView movedIv;
    ImageView leftIv;
    ImageView rightIv;

    /**
     * Current gesture stage. dragView ignores moves while this is NOT_READY_STATE, and doAction
     * branches on it when the finger lifts.
     */
    int moveState = NOT_READY_STATE;

    /**
     * Target the ring has reached. It is set only when entering FIRE_STATE and reset to NONE
     * whenever the ring is back inside the slide range. enter reads it again after a delay.
     */
    int moveDirection = MOVE_DIRECTION_NONE;

    View leftTargetView;
    View rightTargetView;

    TextView dateTv;
    TextView timeTv;
    String[] days_strs;

    RelativeLayout touchView;

    /**
     * Touch-down point on the ring. -1 means no gesture is in progress; moveOutInRing and
     * isHorizonSlide measure the drag from this point.
     */
    float xBegin = -1.0f;
    float yBegin = -1.0f;

    /**
     * 起始点拖动多远后开始移动
     */
    float movedFireDis;
    /**
     * 触到移动目标的响应半径
     */
    float movedIvDis;

    /**
     * Pixel size of the target icons, taken from a dimension resource in initMovedViewPara.
     */
    float targetIconBound;

    /**
     * Screen-space centre of the ring at rest. X is half the screen width; Y is computed lazily on
     * the first touch in isEnableToSlide.
     */
    float movedViewOriginX;
    float movedViewOriginY;

    /**
     * Diameter of the centre ring in pixels. Half of it converts between the ring's centre and its
     * top-left corner, and also serves as the touch radius.
     */
    float holdRingBound;


    /**
     * Limits for the ring's left edge. Passing left of leftTargetXOff or right of rightTargetXOff
     * fires the left or right target.
     */
    float leftTargetXOff;
    float rightTargetXOff;

    /**
     * Runs the one-second clock tick on the main thread. onResume posts it and onStop removes it.
     */
    Handler handler;
    Runnable runnable;

    ImageView bgIv;
    int bgIndex;
    public static final String BG_INDEX = "bgIndex";

    ObjectAnimator objAnimator1;
    ObjectAnimator objAnimator2;
    ObjectAnimator objAnimator3;

    /**
     * Shared by the flow loop and the ring loop. Both methods replace it, and cancelAnimation ends
     * whichever set is current.
     */
    AnimatorSet set = new AnimatorSet() ;

    /**
     * Base time in milliseconds for the staggered ring delays in getAnimatorStartDelay.
     */
    int duration = 400;

    ImageView upArrow;

    TextView leftPriceTv;
    TextView rightPriceTv;

    RightReward rightReward;

    /**
     * Shared static formatter for the 24-hour clock text, for example 09:05.
     */
    public static final DateFormat DATETIME_24_FORMATTER = new SimpleDateFormat("HH:mm");

    /**
     * Stop flag for the looping animations. Their end listeners restart the set only while it is
     * false.
     */
    boolean isAnimatedFinished;

    /**
     * Pause in milliseconds before the ring animation set restarts.
     */
    int roundGap = 200;

    DotLine leftLine;
    DotLine rightLine;
    DotLine upLine;
    DotLine leftFlowLine;
    DotLine rightFlowLine;
    DotLine upFlowLine;

    /**
     * Reward batch chosen for this screen. unlock decrements its count after a successful claim.
     */
    RightRewardBatch batch;

    boolean isLeftOk;
    boolean isRightOk;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Show-when-locked plus dismiss-keyguard lets this Activity cover the system lock screen.
         // The alert window type lets it sit above other windows.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
         getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
         setContentView(R.layout.lock_screen_activity);

         days_strs = this.getResources().getStringArray(R.array.day_of_week);

         rightTargetView = findViewById(R.id.rightTargetView);

         leftTargetView = findViewById(R.id.leftTargetView);

         leftLine = (DotLine) findViewById(R.id.leftGuideLine);
         rightLine = (DotLine) findViewById(R.id.rightGuideLine);
         upLine = (DotLine) findViewById(R.id.topGuideLine);
         leftFlowLine = (DotLine) findViewById(R.id.leftFlowLine);
         leftFlowLine.setDotTypeAndDirection(DotLine.DOT_TYPE_SMALL,DotLine.DOT_TYPE_LEFT);
         rightFlowLine = (DotLine) findViewById(R.id.rightFlowLine);
         rightFlowLine.setDotTypeAndDirection(DotLine.DOT_TYPE_SMALL,DotLine.DOT_TYPE_RIGHT);
         upFlowLine = (DotLine) findViewById(R.id.upFlowLine);
         upFlowLine.setDotTypeAndDirection(DotLine.DOT_TYPE_SMALL, DotLine.DOT_TYPE_UP);

         rightTargetView.setBackgroundResource(0);

         dateTv = (TextView) findViewById(R.id.dateTv);
         timeTv = (TextView) findViewById(R.id.timeTv);

         bgIv = (ImageView) findViewById(R.id.scIv);

         bgIndex = getIntent().getIntExtra(BG_INDEX, 0);

         upArrow = (ImageView) findViewById(R.id.up_arrow);

         leftPriceTv = (TextView) findViewById(R.id.left_price_tv);
         rightPriceTv = (TextView) findViewById(R.id.right_price_tv);


         // Must run before prepareForBeginMove and setGuideLines, because both use holdRingBound
         // and the target offsets computed here.
         initMovedViewPara();


         leftIv = (ImageView) findViewById(R.id.leftActionIv);
         rightIv = (ImageView) findViewById(R.id.rightActionIv);

         movedIv = (ImageView) findViewById(R.id.movedIv);

         touchView = (RelativeLayout) findViewById(R.id.touchView);


         // Always returns true, so this view receives the whole gesture sequence. Without that,
         // MOVE and UP would not arrive after DOWN.
         touchView.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 switch (event.getAction()) {
                     case MotionEvent.ACTION_DOWN:
                         isEnableToSlide(event);
                         break;

                     case MotionEvent.ACTION_MOVE:
                         dragView(event);
                         break;

                     case MotionEvent.ACTION_UP:
                         doAction();
                         break;
                 }
                 return true;
             }
         });
         handler = new Handler();
         // Refreshes the date and time text, then re-posts itself every 1000 ms until onStop
         // removes it.
         runnable = new Runnable() {
             @Override
             public void run() {
                 Calendar calendar = Calendar.getInstance();
                 dateTv.setText(getDateString(calendar));
                 timeTv.setText(DATETIME_24_FORMATTER.format(calendar.getTime()));
                 handler.postDelayed(this, 1000);
             }
         };

         prepareForBeginMove();


         setGuideLines();


     }

    
     /**
      * Computes the guide line length once and caches it. It is half the screen width minus the
      * side margin, one icon, the ring radius and 4dp. For example, with a width of 1080, margin
      * 40, icon 120, ring 160 and 4dp=12, the result is 540-(40+120+80+12)=288.
      */
     private float getDotLineLength() {
         if (lineLength == 0.0f) {
             float totalDis = getResources().getDisplayMetrics().widthPixels/2;
             lineLength = totalDis - (getPxFromDimen(R.dimen.action_iv_l_r_margin) + getPxFromDimen(R.dimen.target_icon_bound) + holdRingBound / 2.0f + ViewUtils.dipToPx(this, 4.0f));
         }
         return lineLength;
     }

     float lineLength;

     /**
      * Applies the cached length as the horizontal line's width in its RelativeLayout params.
      */
     private void setDotLineWidth(DotLine line) {

         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
         lp.width = (int) getDotLineLength();
         line.invalidate();
     }
    
     private void setTopLinePara(DotLine line) {
         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
         lp.height = (int) getDotLineLength();
         lp.leftMargin = getResources().getDisplayMetrics().widthPixels/2 - ViewUtils.dipToPx(this, 5.0f);
         lp.topMargin = (int) getOriginY() - ViewUtils.dipToPx(this, 3.0f) - lp.height;
         line.invalidate();
     }
    
    

     /**
      * Returns the start position (right) and end position (left) of one flow line's slide, not a
      * real rectangle. For LEFT they are x values moving leftward. For RIGHT, left is greater than
      * right, so the line moves rightward. Any other direction gives y values moving upward from
      * above the ring.
      */
     private RectF getFlowCor(int dir) {
         RectF f = new RectF();
         if (dir == MOVE_DIRECTION_LEFT) {
             f.right = getOriginX() - ViewUtils.dipToPx(this, 20.5f);
             f.left = f.right - (getDotLineLength() - ViewUtils.dipToPx(this, 17.0f));
         } else if (dir == MOVE_DIRECTION_RIGHT) {
             f.right = getOriginX() + holdRingBound + ViewUtils.dipToPx(this, 8.0f);
             f.left = f.right + (getDotLineLength() - ViewUtils.dipToPx(this, 17.0f));
         }  else {
             f.right = getOriginY() - ViewUtils.dipToPx(this, 20.5f);
             f.left = f.right - (getDotLineLength() - ViewUtils.dipToPx(this, 17.0f));
         }
         return f;
     }
    
     /**
      * Fades the up flow line out over 2000 ms while moving its y from the start to the end value
      * of getFlowCor.
      */
     private AnimatorSet getFlowAnimatorSetU() {
         ObjectAnimator upAlpha = ObjectAnimator.ofFloat(upFlowLine, "alpha", 1.0f, 0.0f).setDuration(getDuration());
         upAlpha.setInterpolator(new AccelerateInterpolator());
         RectF u = getFlowCor(MOVE_DIRECTION_NONE);
         ObjectAnimator upTrans = ObjectAnimator.ofFloat(upFlowLine, "y", u.right, u.left).setDuration(getDuration());
         upTrans.setInterpolator(new AccelerateInterpolator());
         AnimatorSet set1 = new AnimatorSet();
         set1.play(upAlpha).with(upTrans);
         return set1;
     }

     /**
      * Same fade-and-slide as the left version, but on x and moving right.
      */
     private AnimatorSet getFlowAnimatorSetR() {
         ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightFlowLine, "alpha", 1.0f, 0.0f).setDuration(getDuration());
         rightAlpha.setInterpolator(new AccelerateInterpolator());
         RectF r = getFlowCor(MOVE_DIRECTION_RIGHT);
         ObjectAnimator rightTrans = ObjectAnimator.ofFloat(rightFlowLine, "x", r.right, r.left).setDuration(getDuration());
         rightTrans.setInterpolator(new AccelerateInterpolator());
         AnimatorSet set1 = new AnimatorSet();
         set1.play(rightAlpha).with(rightTrans);
         return set1;
     }

     /**
      * Left flow line: fades from 1 to 0 while sliding x leftward, both accelerating over 2000 ms.
      */
     private AnimatorSet getFlowAnimatorSet() {
         ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftFlowLine, "alpha", 1.0f, 0.0f).setDuration(getDuration());
         leftAlpha.setInterpolator(new AccelerateInterpolator());
         RectF l  = getFlowCor(MOVE_DIRECTION_LEFT);
         ObjectAnimator leftTrans = ObjectAnimator.ofFloat(leftFlowLine, "x", l.right, l.left).setDuration(getDuration());
         leftTrans.setInterpolator(new AccelerateInterpolator());
         AnimatorSet set1 = new AnimatorSet();
         set1.play(leftAlpha).with(leftTrans);
         return set1;
     }

     /**
      * Starts the idle hint: all three flow lines animate together after 1000 ms. The end listener
      * restarts the set after startDelay until cancelAnimation sets isAnimatedFinished. Clearing
      * the flag here is what re-arms the loop after a reset.
      */
     private void beginToFlow() {
         leftFlowLine.setVisibility(View.VISIBLE);
         rightFlowLine.setVisibility(View.VISIBLE);
         upFlowLine.setVisibility(View.VISIBLE);
         isAnimatedFinished = false;

         set = new AnimatorSet();
         set.addListener(new Animator.AnimatorListener() {
             @Override
             public void onAnimationStart(Animator animation) {

             }

             @Override
             public void onAnimationEnd(Animator animation) {
                 // Checked at end time, so a cancel that sets the flag before ending the set stops
                 // the loop instead of restarting it.
                 if (!isAnimatedFinished) {
                     set.setStartDelay(startDelay);
                     set.start();
                 }
             }

             @Override
             public void onAnimationCancel(Animator animation) {

             }

             @Override
             public void onAnimationRepeat(Animator animation) {

             }
         });
         set.setStartDelay(1000);
         set.play(getFlowAnimatorSet()).with(getFlowAnimatorSetR()).with(getFlowAnimatorSetU());
         set.start();
     }

     /**
      * Lays out the three big-dot guide lines, places the up arrow centred above the vertical
      * line, and centres the up flow line, offset by 5dp, half of its 10dp width.
      */
     private void setGuideLines() {
         leftLine.setDotTypeAndDirection(DotLine.DOT_TYPE_BIG, DotLine.DOT_TYPE_LEFT);
         setDotLineWidth(leftLine);
         rightLine.setDotTypeAndDirection(DotLine.DOT_TYPE_BIG, DotLine.DOT_TYPE_RIGHT);
         setDotLineWidth(rightLine);
         upLine.setDotTypeAndDirection(DotLine.DOT_TYPE_BIG, DotLine.DOT_TYPE_UP);
         setTopLinePara(upLine);
         getResources().getDimension(R.dimen.arrow_margin);
         float arrow = getResources().getDimension(R.dimen.arrow_bound);


         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
         lp.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels/ 2 - arrow / 2.0f);
         lp.topMargin = (int) (getPxFromDimen(R.dimen.content_height) / 2.0f - holdRingBound / 2.0f  - arrow - getDotLineLength()) + 230;
         Log.e(TAG, "TOP " + lp.topMargin + " left " + lp.leftMargin);

         upArrow.requestLayout();
         upArrow.invalidate();


         RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) upFlowLine.getLayoutParams();
         lp1.leftMargin = getResources().getDisplayMetrics().widthPixels/2 - ViewUtils.dipToPx(this, 10.0f)/2;
         upFlowLine.requestLayout();
         upFlowLine.invalidate();
     }

     /**
      * Picks a random wallpaper URL from the user settings, or uses the bundled lock image when
      * the list is null or empty. For example, with 4 wallpapers the index is nonnegative value %
      * 4, giving 0 to 3.
      */
     private void setBg() {
         UserSetting userSetting = UserSettingManager.getInstance().loadMeSetting();
         userSetting.resetWallpaper();
         List<Wallpaper> list = userSetting.getWallpaper();
         if (list != null && list.size() > 0) {
             int randomIndex = Math.abs(new Random().nextInt()) % (list.size());
             MyImageLoader.displayImage(list.get(randomIndex).getIconUrl(), bgIv);
         } else {
             MyImageLoader.displayImage(R.mipmap.lock_bg1, bgIv);
         }

     }

     /**
      * Looks up the reward id from the config and loads the stored reward. It returns null when no
      * id is configured.
      */
     private RightReward loadRightReward() {
         String id = ConfigManager.getInstance().load().getRightSlideRewardId();
         Log.e(TAG, "REWARD ID " + id);
         return id == null ? null : RightRewardManager.getInstance().load(id);
     }

     /**
      * Picks a random batch, with one extra slot meaning none. With 3 batches the roll is 0 to 3,
      * and 3 becomes idx -1 and a null batch. idx is kept in a field so unlock can send it. With
      * no batches, idx keeps its previous value.
      */
     private RightRewardBatch getRightBatch(RightReward rw) {
         RightRewardBatch batch = null;
         List<RightRewardBatch> batches = rw.getBatch();
         if (batches != null && batches.size() > 0) {
             // one extra slot means "no batch"
             idx = Math.abs(new Random().nextInt()) % (batches.size() + 1);
             if (idx == batches.size()) {
                 idx = -1;
             } else {
                 batch = batches.get(idx);
             }
         }
         return batch;
     }

     /**
      * adTp is the chosen ad's type (-1 before any ad is set). It selects the left icon and the
      * detail screen to open.
      */
     int adTp = -1;
     int idx = -1;

     /**
      * Returns true and starts a network refresh when the local copy is older than 24 hours
      * (86,400,000 ms). On success, the stored reward is reloaded and passed back into
      * setRightPrice. Failures are ignored, so the price stays blank.
      */
     private boolean fetchAndRefreshRightReward(RightReward reward) {
         boolean checkApiData = false;
         Calendar calendar = Calendar.getInstance();
         long millis = calendar.getTimeInMillis();
         if (millis - reward.getLocalCt() > (24 * 60 * 60 * 1000)) {
             checkApiData = true;
             new GetRightRewardCmd().execute(new Cmd.ExecuteResult<RightReward>() {
                 @Override
                 public void onFailure(String message, Throwable throwable) {

                 }

                 @Override
                 public void onSuccess(RightReward re) {
                     setRightPrice(loadRightReward());
                 }
             });
         }
         return checkApiData;
     }

     /**
      * Shows the right-hand price only for a fresh reward with a batch that still has stock; a
      * batch count of 0 counts as none. The tag holds the reward id that unlock needs. A stale,
      * null or empty reward clears both the text and the tag, which disables the right-side claim.
      */
     private void setRightPrice(RightReward reward) {
         if (reward != null) {
             boolean needFetch = fetchAndRefreshRightReward(reward);
             if (!needFetch) {
                 rightPriceTv.setTag(reward.getId());
                 batch = getRightBatch(reward);
                 if (batch != null && batch.getNum() == 0) {
                     batch = null;
                 }
             }
             if (needFetch || batch == null) {
                 rightPriceTv.setText("");
                 rightPriceTv.setTag(null);
             } else {
                 rightPriceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(batch.getPrice()));
             }
         } else {
             rightPriceTv.setText("");
             rightPriceTv.setTag(null);
         }
     }

     /**
      * Used only when nothing is stored locally. The fetched reward goes straight to
      * setRightPrice.
      */
     private void fetchRightReward() {
         new GetRightRewardCmd().execute(new Cmd.ExecuteResult<RightReward>() {
             @Override
             public void onFailure(String message, Throwable throwable) {

             }

             @Override
             public void onSuccess(RightReward reward) {
                 setRightPrice(reward);
             }
         });
     }

     /**
      * Ad shown on the left. It is not cleared in setPrice, so a previous ad stays in use when the
      * ad list later comes back empty.
      */
     Ad targetAd;

     /**
      * Runs on every resume. It refreshes the right reward, falls back to a fetch when none is
      * stored, and picks a random ad. The ad id goes into the left price tag, where enter reads
      * it.
      */
     private void setPrice() {
         rightReward = loadRightReward();
         setRightPrice(rightReward);
         if (rightReward == null) {
             fetchRightReward();
         }
         List<Ad> ads = AdManager.getInstance().loadAll();
         if (ads != null && !ads.isEmpty()) {
             int randomIndex = Math.abs(new Random().nextInt()) % (ads.size());
             targetAd = ads.get(randomIndex);
         }
         if (targetAd != null) {
             leftPriceTv.setTag(new String(targetAd.getId()));
             leftPriceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(targetAd.getPrice()));
             adTp = targetAd.getTp();
             setLeftAdRepAppearance();
             setLeftAdAppearance(targetAd);
         }
     }

     /**
      * Download ads take their icon from getDa(), and other types from getCa(). It returns an
      * empty string when there is no ad.
      */
     private String getIconUrlFromAd() {
         return targetAd != null ? (adTp == Ad.TP_DOWNLOAD ? targetAd.getDa().getIconUrl() : targetAd.getCa().getIconUrl()) : "";
     }

     /**
      * Download-type ads show their remote icon. Every other adTp value, including -1 with no ad,
      * shows the local read-ad icon.
      */
     private void setLeftAdRepAppearance() {
         leftTargetView.setBackgroundResource(0);
         int localResId = adTp == Ad.TP_DOWNLOAD ? 0 : R.mipmap.read_ad_icon;
         if (localResId == 0 && targetAd != null) {
             MyImageLoader.displayImage(getIconUrlFromAd(), leftIv);
         } else {
             leftIv.setImageResource(localResId);
         }
     }

     private void setLeftAdAppearance(Ad ad) {

     }

     
     /**
      * Length in milliseconds of every flow and ring animation.
      */
     private int getDuration(){
         return 2000;
     }
    
     long startDelay = 1000;
     private long getStartDelay(){
         return startDelay;
     }
     
     
     
     /**
      * Staggers the three ring pulses. With duration 400, index 2 waits 80 ms, index 3 waits 240
      * ms, and any other index waits 0.
      */
     private long getAnimatorStartDelay(int index) {
         long delay = 0;
         if (index == 2) {
             delay = duration / 5;
         } else if (index == 3) {
             delay = duration * 3 / 5;
         }
         return delay;
     }
    
     private ImageView getAnimatorView(int index) {
         ImageView ivd = null;

         return ivd;
     }

     private ImageView switchToHardWare(ImageView ivd) {
         ivd.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         return ivd;
     }

     private ImageView switchToSoftWare(ImageView ivd) {
         ivd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
         return ivd;
     }

     /**
      * Builds an alpha pulse from 0 to 1 to 0 over 2000 ms. Only indexes other than 1 get a
      * stagger delay.
      */
     private ObjectAnimator getRingAnimator(int index){
         ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(getAnimatorView(index), "alpha",
                 0.0f, 1.0f, 0.0f).setDuration(getDuration());
         ringAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
         if (index != 1) {
             ringAlpha.setStartDelay(getAnimatorStartDelay(index));
         }
         return ringAlpha;
     }

     private void showStartAnimateState() {
     }

     private void showEndAnimateState() {
     }

     
     /**
      * Captures the ad id now, then acts 500 ms later using moveDirection as it is at that moment.
      * LEFT opens the detail screen for the ad's type, UP opens the earn screen, RIGHT opens
      * nothing. Every path then calls finish.
      */
     private void enter() {
         final String id = (String) leftPriceTv.getTag();
         Log.e("ENTER ", "TP " + adTp + " id " + id);
         handler.postDelayed(new Runnable() {
             @Override
             public void run() {
                 if (moveDirection == MOVE_DIRECTION_LEFT) {
                     if (adTp == Ad.TP_DOWNLOAD) {
                         DownloadAdDetailsActivity_.intent(LockScreenActivity.this).adIdExtra(id).tpExtra(DownloadAdDetailsActivity.TP_LEFT_SLIDE).start();
                     } else if (adTp == Ad.TP_CONTENT) {
                         ContentAdDetailsActivity_.intent(LockScreenActivity.this).adIdExtra(id).tpExtra(adTp).start();
                     }
                 } else if (moveDirection == MOVE_DIRECTION_UP) {
                     EarnMoneyActivity_.intent(LockScreenActivity.this).start();
                 }
                 finish();
             }
         }, 500);
     }

     /**
      * Creates the three ring animators once and plays them together. The third one's end listener
      * restarts the set after roundGap, unless a feedback pass or isAnimatedFinished stops it.
      */
     private void startAnimate() {
         showStartAnimateState();
         if (objAnimator1 == null) {
             objAnimator1 = getRingAnimator(1);
         }

         if (objAnimator2 == null) {
             objAnimator2 = getRingAnimator(2);
         }


         if (objAnimator3 == null) {
             objAnimator3 = getRingAnimator(3);
             objAnimator3.addListener(new Animator.AnimatorListener() {
                 @Override
                 public void onAnimationStart(Animator animation) {

                 }

                 @Override
                 public void onAnimationEnd(Animator animation) {
                     if (isFeedBackAnimate || isAnimatedFinished) {
                         if (isFeedBackAnimate) {
                             isFeedBackAnimate = false;
                         }
                         showEndAnimateState();
                     } else {
                         set.setStartDelay(roundGap);
                         set.start();
                     }
                 }

                 @Override
                 public void onAnimationCancel(Animator animation) {

                 }

                 @Override
                 public void onAnimationRepeat(Animator animation) {

                 }
             });
         }
         isAnimatedFinished = false;

         set = new AnimatorSet();
         set.play(objAnimator1).with(objAnimator2).with(objAnimator3);
         set.start();

     }

     /**
      * Only raises the stop flag, so the current pass ends on its own and is not restarted.
      */
     private void endAnimate() {
         isAnimatedFinished = true;
     }

    /**
     * Builds the date as month, month label, day, day label and weekday. MONTH is 0-based, hence
     * the +1. DAY_OF_WEEK runs 1 (Sunday) to 7, so the array is indexed 0 to 6 starting at Sunday.
     * For example, March 5 on a Wednesday gives 3, 5 and days_strs[3].
     */
    private String getDateString(Calendar cal) {
        StringBuilder builder = new StringBuilder();
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        builder.append(month + 1).append(getString(R.string.common_month)).append(date).append(getString(R.string.common_day))
                .append(" ").append(days_strs[(day_of_week - 1) % 7]);
        return builder.toString();
    }

    /**
     * Derives the touch geometry in pixels. With width 1080, margin 40, icon 120 and ring 160:
     * disTemp is 40+140=180, the left limit is 180, and the right limit is 1080-180-160=740.
     */
    private void initMovedViewPara() {
        holdRingBound = getPxFromDimen(R.dimen.center_ring_bound);
        targetIconBound = getPxFromDimen(R.dimen.target_icon_bound);
        movedFireDis = ViewUtils.dipToPx(this, 7f);
        movedIvDis = holdRingBound / 2.0f;
        movedViewOriginX = getResources().getDisplayMetrics().widthPixels / 2;
        float disTemp = getPxFromDimen(R.dimen.action_iv_l_r_margin) + 7 * targetIconBound / 6.0f;
        rightTargetXOff = getResources().getDisplayMetrics().widthPixels - disTemp - holdRingBound;
        leftTargetXOff = disTemp;
    }



    /**
     * Euclidean distance between two points, used to test whether a touch lands inside the ring.
     */
    private float getDistance(PointF p1, PointF p2) {
        return (float) (Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)));
    }

    private void logCor(MotionEvent event) {
        Log.e(TAG, getMotionTag(event) + " COR  X " + event.getX() + " y " + event.getY());
    }

    private String getMotionTag(MotionEvent event) {
        String msg = "";
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
                msg = "UP";
                break;
            case MotionEvent.ACTION_DOWN:
                msg = "DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                msg = "MOVE";
                break;
        }
        return msg;
    }

    /**
     * Centre of the ring at rest, in touch-view coordinates. The touch radius is measured from
     * here.
     */
    private PointF getMovedViewOriginCenter() {
        return new PointF(movedViewOriginX, movedViewOriginY);
    }

    private float getPxFromDimen(int dimenId) {
        return getResources().getDimension(dimenId);
    }

    /**
     * For a RIGHT fire with a reward id in the tag, sends the claim with idx. A successful claim
     * lowers the batch count by one and saves it. The screen exits through enter without waiting
     * for the response.
     */
    private void unlock(){
        if (moveDirection == MOVE_DIRECTION_RIGHT) {
            Object o = rightPriceTv.getTag();
            if (o != null) {
                new RightSlideProfitCmd((String) o, idx).execute(new Cmd.ExecuteResult<Float>() {
                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        Log.e(TAG, message, throwable);
                    }

                    @Override
                    public void onSuccess(Float aFloat) {
                        if (batch != null) {
                            batch.setNum(batch.getNum() - 1);
                            RightRewardBatchManager.getInstance().update(batch);
                        }
                    }
                });
            }
        }
        enter();
    }

    /**
     * Set when a touch lands on the ring; nothing in this class reads it afterwards.
     */
    boolean isSliding;

    /**
     * Starts a gesture only when the touch is within the ring radius of its centre. It stops the
     * flow loop and shows the guide lines. Negative coordinates are ignored. It always returns
     * true, and a miss leaves the state at NOT_READY, so later moves are dropped.
     */
    private boolean isEnableToSlide(MotionEvent event) {
        if (movedViewOriginY == 0) {
            movedViewOriginY = getPxFromDimen(R.dimen.touch_view_content_padding) + getPxFromDimen(R.dimen.content_height) / 2.0f;
        }
        float x = event.getX();
        float y = event.getY();
        PointF point = new PointF(x, y);
        if (x < 0 || y < 0) {
            return true;
        }
        float distance = getDistance(point, getMovedViewOriginCenter());
        if (distance <= movedIvDis) {
            Log.e(TAG, "TARGET TOUCH");
            xBegin = x;
            yBegin = y;
            isSliding = true;
            moveState = TOUCH_TARGET_STATE;
            cancelAnimation();
            showDotLines();
        }
        return true;
    }

    /**
     * Moves the ring out of its rest position once the drag passes the threshold, choosing one
     * axis by the drag direction, and switches to MOVING. It returns false while the finger is
     * still within the threshold.
     */
    private boolean moveOutInRing(float x, float y) {
        boolean consumed = false;
        boolean flag = isAbleToHorizonSlide(x, y);
        if (flag) {
            // leave target view and hide guide lines
            hideDotLines();
            if (isHorizonSlide(x, y)) {
                movedIv.setX(getMovedIvXFromCenterX(x));
            } else {
                movedIv.setY(getMovedIvYFromCenterY(y));
            }
            consumed = true;
            moveState = MOVING_STATE;
        }
        return consumed;
    }

    /**
     * Treats any x offset from the origin as a horizontal drag. Otherwise the drag is vertical,
     * and it fires UP when the ring's top reaches 0. Horizontal fires LEFT or RIGHT when the left
     * edge passes a limit. While already in FIRE and still beyond the limit, it returns without
     * changes. Moving back inside drops to MOVING and clears the direction.
     */
    private boolean isFireReached(float x, float y) {
        boolean handled = false;
        if (moveState == MOVING_STATE || moveState == FIRE_STATE) {
            boolean isHorizonMove = movedIv.getX() != getOriginX();
            if (!isHorizonMove) {
                float topY = getMovedIvYFromCenterY(y);
                if (topY <= 0) {
                    if (moveState != FIRE_STATE) {
                        moveState = FIRE_STATE;
                        moveDirection = MOVE_DIRECTION_UP;
                    } else {
                        return true;
                    }
                } else {
                    moveState = MOVING_STATE;
                    setMovingAppearanceY(y);
                }
                handled = true;
            }  else {
                float leftBoundx = getMovedIvXFromCenterX(x);
                boolean outOfSideBound = leftBoundx < leftTargetXOff || leftBoundx > rightTargetXOff;
                if (!outOfSideBound){
                    moveState = MOVING_STATE;
                    setMovingAppearanceX(x);
                } else {
                    if (moveState != FIRE_STATE) {
                        if (leftBoundx < leftTargetXOff) {
                            moveDirection = MOVE_DIRECTION_LEFT;
                        } else if (leftBoundx > rightTargetXOff) {
                            moveDirection = MOVE_DIRECTION_RIGHT;
                        }
                        moveState = FIRE_STATE;
                        setFiredAppearance();
                    } else {
                        return true;
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Fades the ring in proportion to its height. For example, with an origin top of 600, a top of
     * 300 gives alpha 0.5 and a top of 0 gives 0.
     */
    private float getVerticalAlpha(float y) {
        float alpha = 1.0f;
        float topY = getMovedIvYFromCenterY(y);
        float originY = getOriginY();
        alpha = topY / originY;
        return alpha;
    }

    private void setMovingAppearanceY(float y) {
        float topY = getMovedIvYFromCenterY(y);
        movedIv.setY(topY);
        movedIv.setAlpha(getVerticalAlpha(y));
        moveDirection = MOVE_DIRECTION_NONE;
    }

    /**
     * Also restores both target icons and clears the right focus mask, undoing any earlier fire
     * appearance while the ring is back in range.
     */
    private void setMovingAppearanceX(float x) {
        float leftBoundx = getMovedIvXFromCenterX(x);
        movedIv.setX(leftBoundx);
        movedIv.setVisibility(View.VISIBLE);
        setLeftAdRepAppearance();
        rightTargetView.setBackgroundResource(0);
        rightIv.setImageResource(R.mipmap.unlock_icon);
        moveDirection = MOVE_DIRECTION_NONE;
    }

    /**
     * UP has no focus look of its own; LEFT and RIGHT highlight their target and hide the ring.
     */
    private void setFiredAppearance() {
        if (moveDirection != MOVE_DIRECTION_NONE) {
            switch (moveDirection) {
                case MOVE_DIRECTION_LEFT:
                    setLeftFocusAppearance();
                    break;
                case MOVE_DIRECTION_RIGHT:
                    setRightFocusAppearance();
                    break;
                case MOVE_DIRECTION_UP:
                    break;
            }
        }
    }

    private void setLeftFocusAppearance() {
        leftTargetView.setBackgroundResource(R.mipmap.focus_mask_icon);
        movedIv.setVisibility(View.INVISIBLE);
    }

    private void setRightFocusAppearance() {
        rightTargetView.setBackgroundResource(R.mipmap.focus_mask_icon);
        movedIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts a centre coordinate into the ring's top-left coordinate by subtracting the radius.
     */
    private float getMovedIvXFromCenterX(float centerX) {
        return centerX - (holdRingBound / 2);
    }

    private float getMovedIvYFromCenterY(float centerY) {
        return centerY - (holdRingBound / 2);
    }

    /**
     * Rest x of the ring's left edge: centred, plus 6px, truncated to an int. For example, width
     * 1080 and ring 160 give 540-80+6=466. isFireReached compares against this exact value.
     */
    private float getOriginX() {
        int xOriginalPx = getResources().getDisplayMetrics().widthPixels;
        float x = getMovedIvXFromCenterX(xOriginalPx / 2) + 6;
        return (int) x;
    }

    /**
     * Rest y of the ring's top edge, which is the centre y in movedViewOriginY minus the radius.
     */
    private float getOriginY() {
        float originY = getPxFromDimen(R.dimen.touch_view_content_padding) + getPxFromDimen(R.dimen.content_height) / 2.0f- holdRingBound / 2;
        return originY;
    }

    /**
     * Places the ring at its rest position through layout margins. This runs in onCreate, before
     * the first layout pass, so no explicit relayout is requested.
     */
    private void prepareForBeginMove() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movedIv.getLayoutParams();
        lp.leftMargin = (int) getOriginX();
        lp.topMargin = (int) getOriginY();
        try {
            Log.e(TAG, "LEFT TAREGT X " + leftTargetView.getX());
        } catch (Exception e) {

        }
    }

    /**
     * Horizontal when x moved more than y, or whenever the finger is below its start point, so
     * downward drags become horizontal.
     */
    private boolean isHorizonSlide(float x, float y){
        float horizontalAbsDis = Math.abs(x - xBegin);
        float verticalAbsDis = Math.abs(y - yBegin);
        return  horizontalAbsDis > verticalAbsDis || y > yBegin;
    }

    /**
     * Starts movement after a horizontal move of more than movedFireDis in either direction, or an
     * upward move of more than movedFireDis. A purely downward drag never starts it.
     */
    private boolean isAbleToHorizonSlide(float x, float y) {
        return Math.abs(x - xBegin) > movedFireDis || (Math.abs(y - yBegin) > movedFireDis && y  < yBegin);
    }

    /**
     * Routes a move to the start-of-drag step in TOUCH_TARGET, and to the range and fire check
     * otherwise. The caller ignores the result.
     */
    private boolean judgeMoveState(float x, float y) {
        boolean handled = true;
        if (moveState == TOUCH_TARGET_STATE) {
            handled = moveOutInRing(x, y);
        } else {
            isFireReached(x, y);
        }
        return handled;
    }

    /**
     * Puts the ring back at rest, fully opaque with its default image, restores the target icons,
     * returns to NOT_READY and restarts the flow loop.
     */
    private void resetViews() {
        movedIv.setX(getOriginX());
        movedIv.setY(getOriginY());
        movedIv.setImageResource(R.mipmap.ring_with_center);
        movedIv.setAlpha(1.0f);

        setLeftAdRepAppearance();
        rightIv.setImageResource(R.mipmap.unlock_icon);

        moveState = NOT_READY_STATE;
        moveDirection = MOVE_DIRECTION_NONE;
        beginToFlow();
    }
    
    boolean isFeedBackAnimate = false;

    /**
     * On release: FIRE with a set direction unlocks, MOVING snaps the ring back, and a touch that
     * never moved clears the start point and restarts the flow hint. FIRE with no direction does
     * nothing.
     */
    private void doAction(){
        if (moveState == FIRE_STATE) {
            switch (moveDirection) {
                case MOVE_DIRECTION_LEFT:
                case MOVE_DIRECTION_RIGHT:
                case MOVE_DIRECTION_UP:
                    unlock();
            }
        } else if (moveState == MOVING_STATE){
            resetViews();
        } else if (moveState == TOUCH_TARGET_STATE) {
            xBegin = -1;
            yBegin = -1;
            moveState = NOT_READY_STATE;
            hideDotLines();
            beginToFlow();
        }
    }

    /**
     * Setting the flag before end() matters, because end() triggers the end listener, which would
     * otherwise restart the loop.
     */
    private void cancelAnimation(){
        isAnimatedFinished = true;
        set.end();
    }

     void hideDotLines() {
         upArrow.setVisibility(View.INVISIBLE);
         leftLine.setVisibility(View.INVISIBLE);
         rightLine.setVisibility(View.INVISIBLE);
         upLine.setVisibility(View.INVISIBLE);
     }

     void showDotLines() {
         upArrow.setVisibility(View.VISIBLE);
         leftLine.setVisibility(View.VISIBLE);
         rightLine.setVisibility(View.VISIBLE);
         upLine.setVisibility(View.VISIBLE);
     }
    
    /**
     * Drops moves until a DOWN has landed on the ring, so drags that start elsewhere never move
     * it.
     */
    private void dragView(MotionEvent moveEvent) {
        if (moveState == NOT_READY_STATE) {
            return;
        }
        float x = moveEvent.getX();
        float y = moveEvent.getY();

        judgeMoveState(x, y);
    }


    /**
     * Reloads prices and ads each time the screen shows, starts the clock and starts the flow
     * loop. The wallpaper is loaded here only on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setPrice();
        if (!mIsInit) {
            setBg();
        }
        mIsInit = true;
        handler.post(runnable);
        beginToFlow();
    }

    /**
     * Picks a new random wallpaper on pause, so the next display shows a different one. Errors are
     * logged and do not block super.onPause.
     */
    @Override
    protected void onPause() {
        try {
            setBg();
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        super.onPause();
    }

    /**
     * Stops the clock tick and the flow loop while the screen is not visible. onResume starts both
     * again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
        cancelAnimation();
    }
    

    
    /**
     * Does not call super, so the back key does not close the lock screen; only a completed slide
     * leaves it.
     */
    @Override
    public void onBackPressed() {
    }
    
}
