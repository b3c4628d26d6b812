/*
 * Custom layout for the likes screen. It shows the user's and the liker's pictures, the liker's
 * country, the like count, a flag grid padded to at least six cells, and a counter showing the
 * like count minus one. onFinishInflate finds the children. attach wires the data listeners, the
 * flag adapter, the blink timers, the fonts and the touch listeners. showLikes fills the views for
 * one LikeInfo, and release undoes attach. Two timer tasks swap the normal and funny pictures
 * through the handler while active is true, and data events -1, -2 and -6 switch active.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.FlagDrawables;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytLocation;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.Timer;
import java.util.TimerTask;

public class LikesView extends RelativeLayout implements EventListener {
    TextView likeButton;
    private Timer timer;
    TextView likeCountText;
    private LinearLayout likerLayout;
    ImageView userImageNormal;
    ImageView userImageFunny;
    ImageView likerImageNormal;
    ImageView likerImageFunny;
    private TextView counterText;
    private TextView likedText;
    private TextView likerCountryText;
    private View closeButton;
    TextView reportButton;
    GridView flagsGrid;
    /**
     * Read by both blink runnables; while false, the pictures stop alternating.
     */
    boolean active;
    ArrayAdapter<SmytLocation> flagAdapter;
    /**
     * Created once in attach; a non-null value means the blink timers are already running.
     */
    Handler handler;
    Main main;
    private StateMachine state;
    private Typeface playtimeFont;
    private Typeface helsinkiFont;
    private View progressBar;

    public LikesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikesView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeButton = (TextView) findViewById(R.id.likeButton);
        closeButton = findViewById(R.id.likesButtonClose);
        userImageNormal = (ImageView) findViewById(R.id.userImageNormal);
        userImageFunny = (ImageView) findViewById(R.id.userImageFunny);
        likerImageNormal = (ImageView) findViewById(R.id.likerImageNormal);
        likerImageFunny = (ImageView) findViewById(R.id.likerImageFunny);
        likerCountryText = (TextView) findViewById(R.id.likesOtherFromCountry);
        likeCountText = (TextView) findViewById(R.id.likesUserNumOfLikesText);
        likedText = (TextView) findViewById(R.id.likesLikedText);
        likerLayout = (LinearLayout) findViewById(R.id.likesOtherLayout);
        flagsGrid = (GridView) findViewById(R.id.likesUserFlagsGrid);
        counterText = (TextView) findViewById(R.id.likesCounter);
        progressBar = findViewById(R.id.likesProgressBar);
        reportButton = (TextView) findViewById(R.id.likesButtonReport);
        // In the layout editor there is no Main, so attach runs here with nulls to build a
        // preview.
        if (isInEditMode())
            attach(null, null);
        active = true;
    }

    public final void attach(StateMachine state, Main main) {
        this.main = main;
        this.state = state;
        if (!isInEditMode()) {
            this.main.getDataManager().addListener(-2, this);
            this.main.getDataManager().addListener(-6, this);
            this.main.getDataManager().addListener(-1, this);
        }
        this.flagAdapter = new LikerFlagAdapter(this, getContext());
        // Starts the handler and the timers only once, even if attach runs again.
        if (handler == null) {
            handler = new Handler();
            TimerTask user = new UserImageBlinkTask(this);
            TimerTask liker = new LikerImageBlinkTask(this);
            timer = new Timer();
            timer.scheduleAtFixedRate(user, 1000L, 1000L);
            // Both tasks repeat every second, but the liker one starts half a cycle earlier. The
            // user picture flips at 1 s, 2 s and so on, and the liker picture at 0.5 s, 1.5 s and
            // so on.
            timer.scheduleAtFixedRate(liker, 500L, 1000L);
            active = true;
        }

        // The grid and the liker panel take their background images' intrinsic widths, so their
        // contents line up with the drawn frames.
        flagsGrid.getLayoutParams().width = flagsGrid.getBackground().getIntrinsicWidth();
        flagsGrid.setAdapter(this.flagAdapter);
        flagsGrid.setSelector(android.R.color.transparent);
        likerLayout.getLayoutParams().width = likerLayout.getBackground().getIntrinsicWidth();
        // The preview masks and frames bundled figures in the same way as real pictures. Fonts
        // load only outside edit mode, so in the editor both typeface fields stay null when they
        // are set below.
        if (isInEditMode()) {
            Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.boy_figure);
            bmp1 = maskPicture(bmp1, false);
            likerImageNormal.setImageBitmap(bmp1);

            Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.girl_figure);
            bmp2 = maskPicture(bmp2, true);
            userImageNormal.setImageBitmap(bmp2);

            flagsGrid.getLayoutParams().height = flagsGrid.getBackground().getIntrinsicHeight();
        } else {
            helsinkiFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/Helsinki.ttf");
            playtimeFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/playtime.ttf");
        }

        likerCountryText.setTypeface(playtimeFont);

        likeButton.setTypeface(helsinkiFont);

        likedText.setTypeface(helsinkiFont);

        likeCountText.setTypeface(playtimeFont);

        counterText.setTypeface(helsinkiFont);

        reportButton.setTypeface(helsinkiFont);

        likeButton.getLayoutParams().width = likeButton.getBackground().getIntrinsicWidth();
        likeButton.setOnTouchListener(new LikeButtonTouchListener(this));

        // Reporting needs a hold, which ReportHoldListener handles.
        LongPressListener reportHoldListener = new ReportHoldListener(this);
        reportHoldListener.setPressedColorFilter(null);
        reportButton.setOnTouchListener(reportHoldListener);

        closeButton.setOnTouchListener(new CloseTouchListener(this));
    }

    /**
     * Fills the screen for one liked picture. It decodes the four picture files, sets the liker's
     * flag and code, and formats the user's like count. It then rebuilds the flag grid and
     * re-enables the like button that LikeButtonTouchListener disabled. Integer.parseInt throws
     * NumberFormatException if the like count string is not a number.
     */
    public final void showLikes(LikeInfo likeData, int likeCount) {
        userImageNormal.setImageBitmap(BitmapFactory.decodeFile(likeData.getUserNormalPath()));
        userImageFunny.setImageBitmap(BitmapFactory.decodeFile(likeData.getUserFunnyPath()));
        likerImageNormal.setImageBitmap(BitmapFactory.decodeFile(likeData.getLikerNormalPath()));
        likerImageFunny.setImageBitmap(BitmapFactory.decodeFile(likeData.getLikerFunnyPath()));
        final BitmapDrawable drawable = FlagDrawables.getFlagDrawable(likeData.getData().getLastLikerPicture().getCountry());
        likerCountryText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        likerCountryText.setText(likeData.getData().getLastLikerPicture().getIoccc());
        final int number = Integer.parseInt(likeData.getData().getUser().getLikeCount());
        final String formatted = FunNetworkUtils.formatNumber(number);
        likeCountText.setText(formatted);
        // Change notifications are off during the rebuild, so the grid refreshes once at
        // notifyDataSetChanged instead of after every add.
        flagAdapter.setNotifyOnChange(false);
        flagAdapter.clear();
        for (SmytLocation location : likeData.getData().getUser().getLikeLocations()) {
            flagAdapter.add(location);
        }
        final int size = flagAdapter.getCount();
        // Pads with null entries up to six cells, shown as placeholder flags. With two locations,
        // four nulls are added; with six or more, none are.
        for (int i = size; i < 6; i++) {
            flagAdapter.add(null);
        }
        flagAdapter.notifyDataSetChanged();
        likeButton.setEnabled(true);
        reportButton.setEnabled(true);
        reportButton.setPressed(false);
        setLikesCounter(likeCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the padding is worked out after layout, once both views have window positions.
        post(new AdjustPaddingRunnable(this));
    }

    /**
     * The counter shows likeCount minus one: 3 shows "2", and 1 hides the counter.
     */
    public final void setLikesCounter(int likeCount) {
        if (likeCount == 1) {
            counterText.setVisibility(View.GONE);
        } else {
            counterText.setText(String.valueOf(likeCount - 1));
            counterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes attach. It unregisters the three data listeners, stops the blink timers, drops the
     * touch listeners and the bitmaps, and removes the child views. It must follow a non-edit-mode
     * attach and run only once, because it dereferences main and timer, which it then sets to
     * null.
     */
    public final void release() {
        main.getDataManager().removeListener(-2, this);
        main.getDataManager().removeListener(-6, this);
        main.getDataManager().removeListener(-1, this);
        main = null;
        active = false;
        handler = null;
        active = false;
        timer.cancel();
        timer.purge();
        timer = null;
        likeButton.setOnTouchListener(null);
        closeButton.setOnTouchListener(null);
        reportButton.setOnTouchListener(null);
        userImageNormal.setImageDrawable(null);
        userImageFunny.setImageDrawable(null);
        likerImageNormal.setImageDrawable(null);
        likerImageFunny.setImageDrawable(null);
        counterText = null;
        likerLayout.setBackgroundResource(0);
        userImageNormal = userImageFunny = likerImageNormal = likerImageFunny = null;
        flagsGrid = null;
        likerLayout = null;
        removeAllViews();
        flagAdapter.clear();
        flagAdapter = null;
    }

    /**
     * Crops a picture into the liker or user mask and draws it centred on a bitmap the size of the
     * matching frame image, with the frame drawn last on top. It is used only for the edit-mode
     * preview.
     */
    private Bitmap maskPicture(Bitmap unmasked, boolean user) {
        int mask = R.drawable.likes_other_picture_mask_minimum;
        int frame = R.drawable.likes_other_picture_frame;
        if (user) {
            mask = R.drawable.likes_user_picture_mask_minimum;
            frame = R.drawable.likes_user_picture_frame;
        }
        Bitmap scaled = FunNetworkUtils.maskBitmap(unmasked, BitmapFactory.decodeResource(getResources(), mask), ImageView.ScaleType.CENTER_CROP);
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), frame);
        Bitmap masked = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(masked);
        c.drawBitmap(scaled, FunNetworkUtils.getScaleMatrix(scaled, bmp2, ImageView.ScaleType.CENTER), null);
        c.drawBitmap(bmp2, 0, 0, null);
        return masked;
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final StateMachine getState() {
        return state;
    }

    /**
     * Event -1 turns blinking on; events -2 and -6 turn it off; other ids are ignored.
     */
    @Override
    public final void onEvent(final int eventId, Object data) {
        switch (eventId) {
            case -1: {
                active = true;
                break;
            }
            case -2:
            case -6: {
                new StringBuilder().append("CommonEvents.MAIN_ACTIVITY_ON_PAUSE, eventId = ").append(eventId);
                active = false;
                break;
            }
        }
    }
}
