/*
 * Layout for the gender question, with two picture buttons and two background buttons, one of each
 * for female and male. onFinishInflate looks up the labels and buttons; bind, called after
 * inflation, stores the StateMachine, finds the question text, attaches the four touch listeners
 * and applies a shared asset font. The listeners call setGender, which logs an analytics event and
 * saves the choice under userGender in the application's private preferences, then fire CLOSE via
 * getStateMachine. release detaches listeners and images and drops the view references, after
 * which the view must not be used again.
 */
package com.ixtenix.showmeyourtongue.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.AutoResizeSingleLineTextView;
import com.ixtenix.talkingfriends.j.state.StateMachine;

public class UserInfoView extends RelativeLayout {

    /**
     * Package-visible so each touch listener can check and disable the view it handles.
     */
    ImageView girlImage;
    ImageView boyImage;
    ImageView boyButtonBg;
    ImageView girlButtonBg;
    private StateMachine stateMachine;
    private TextView questionText;
    private AutoResizeSingleLineTextView girlLabel;
    private AutoResizeSingleLineTextView boyLabel;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        girlLabel = (AutoResizeSingleLineTextView) findViewById(R.id.userButtonGirl);
        boyLabel = (AutoResizeSingleLineTextView) findViewById(R.id.userButtonBoy);
        boyImage = (ImageView) findViewById(R.id.userBoyImage);
        girlImage = (ImageView) findViewById(R.id.userGirlImage);
        boyButtonBg = (ImageView) findViewById(R.id.boy_button_bg);
        girlButtonBg = (ImageView) findViewById(R.id.girl_button_bg);
    }

    public final void bind(final StateMachine stateMachine) {
        this.stateMachine = stateMachine;

        // The question text is found here, not in onFinishInflate, so bind must run before
        // release, which uses it.
        questionText = (TextView) findViewById(R.id.userInfoQuestion);

        girlButtonBg.setOnTouchListener(new FemaleButtonListener(this));
        boyButtonBg.setOnTouchListener(new MaleButtonListener(this));
        girlImage.setOnTouchListener(new FemaleImageListener(this));
        boyImage.setOnTouchListener(new MaleImageListener(this));

        // Any failure loading or applying the font is only printed; the view still works, with the
        // labels keeping whatever typeface they had.
        try {
            Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Helsinki.ttf");
            boyLabel.setTypeface(font);
            girlLabel.setTypeface(font);
            questionText.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGender(String gender) {
        Analytics.logEvent("UserGender", "sex", gender);

        SharedPreferences prefs = TalkingFriendsApplication.getInstance().getSharedPreferences(TalkingFriendsApplication.getInstance()
                .getPrefsName(), Context.MODE_PRIVATE);
        // commit writes the preference synchronously, and its boolean result is ignored.
        prefs.edit().putString("userGender", gender).commit();
    }

    public final void release() {

        girlImage.setOnTouchListener(null);
        boyImage.setOnTouchListener(null);
        boyLabel.setOnTouchListener(null);
        girlLabel.setOnTouchListener(null);

        girlImage.setImageBitmap(null);
        boyImage.setImageBitmap(null);
        boyButtonBg.setImageBitmap(null);
        girlButtonBg.setImageBitmap(null);

        boyLabel.setBackgroundResource(0);
        girlLabel.setBackgroundResource(0);

        boyLabel.setTypeface(null);
        questionText.setTypeface(null);
        girlLabel.setTypeface(null);

        girlImage = null;
        boyImage = null;
        questionText = null;
        boyLabel = null;
        girlLabel = null;
        boyButtonBg = null;
        girlButtonBg = null;

        removeAllViews();
    }

    public final StateMachine getStateMachine() {
        return stateMachine;
    }
}
