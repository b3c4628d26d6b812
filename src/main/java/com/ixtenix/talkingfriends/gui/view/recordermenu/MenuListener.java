/*
 * Drives the post-upload panel of the recorder menu: one of three show methods picks the result
 * icon and message, and showViewInternal builds a row of share buttons once, then refreshes scroll
 * position, link bitmap and title on each show. The buttons come from a plain-text ACTION_SEND
 * intent matched against configured targets. Each resolved button later reuses that same intent
 * through shareWithTarget, which adds target-specific promo text and an explicit component.
 * hideViewInternal releases the link bitmap, and shareToFacebook hands off to the application's
 * video sharer.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.TextBitmap;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.ImageButtonGenerator;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingTargetConfig;
import com.ixtenix.video.upload.FacebookShareListener;
import com.socialsdk.session.SocialSession;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class MenuListener extends RecorderMenuBaseView {
    /**
     * Package-private so the static shareWithTarget and the listener classes in this package can
     * read them.
     */
    Activity activity;
    /**
     * Built once in showViewInternal, so it is null until the first show, and mutated by every
     * shareWithTarget call.
     */
    Intent shareIntent;
    String title;
    String text;
    private RecorderMenu recorderMenu;
    private String subject;
    private String caption;
    /**
     * Set on the first showViewInternal call; the button row is never rebuilt afterwards, so later
     * changes to the target config or icon visibility do not affect it.
     */
    private boolean populated = false;
    private ImageView youTubeIcon;
    private ImageView facebookIcon;
    private ImageView renrenIcon;
    private TextView messageText;
    private ImageView shareLinkImage;
    private ScrollView buttonsScrollView;
    private LinearLayout buttonsLayout;

    /**
     * Appends promo text for the target to the base text and points the shared intent at one
     * activity, so no chooser is shown. MMS in the target name becomes SMS before the lookup, so a
     * target named MMS gets the SMS promo text. EXTRA_TEXT is overwritten each call, so repeated
     * shares do not accumulate links.
     */
    static void shareWithTarget(MenuListener menu, ResolveInfo info, String targetName) {
        Analytics.logEvent("ShareMenuClicked", "link", info.activityInfo.packageName);
        String link = GridManager.getSharingPromoText(menu.activity, "default", targetName.replace("MMS", "SMS"), menu.title);
        menu.shareIntent.putExtra(Intent.EXTRA_TEXT, menu.text + "\n\n" + link);
        menu.shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        menu.activity.startActivity(menu.shareIntent);
    }

    /**
     * Views are looked up at construction, so the recorderMenuAfterUploadInclude layout must
     * already be in the activity's hierarchy. A null title falls back to the application's name.
     */
    public MenuListener(RecorderMenu recorderMenu, String theTitle, String theSubject, String theCaption, String theText) {
        this.recorderMenu = recorderMenu;
        title = theTitle;
        subject = theSubject;
        caption = theCaption;
        text = theText;

        activity = recorderMenu.getActivity();
        mainView = activity.findViewById(R.id.recorderMenuAfterUploadInclude);
        youTubeIcon = (ImageView) mainView.findViewById(R.id.recorderMenuAfterUploadIconYouTube);
        facebookIcon = (ImageView) mainView.findViewById(R.id.recorderMenuAfterUploadIconFacebook);
        renrenIcon = (ImageView) mainView.findViewById(R.id.recorderMenuAfterUploadIconRenRen);
        messageText = (TextView) mainView.findViewById(R.id.recorderMenuAfterUploadText);
        shareLinkImage = (ImageView) mainView.findViewById(R.id.recorderMenuAfterUploadTextShareLinkBitmap);
        buttonsScrollView = (ScrollView) activity.findViewById(R.id.recorderMenuAfterUploadButtonsScrollView);
        buttonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuAfterUploadButtonsLinearLayout);

        if (theTitle == null) {
            title = activity.getString(TalkingFriendsApplication.getAppNameResId());
        }
    }

    /**
     * Shows the YouTube icon alone with its uploaded message and keeps the share buttons and link
     * image visible.
     */
    public final void showYouTubeResult() {
        facebookIcon.setVisibility(View.GONE);
        renrenIcon.setVisibility(View.GONE);
        youTubeIcon.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        shareLinkImage.setVisibility(View.VISIBLE);
        messageText.setText(R.string.yt_uploaded_message);
        mainView.setVisibility(View.VISIBLE);
        showView();
    }

    /**
     * Like the YouTube variant with the Facebook icon and message; mainView is made visible at the
     * end of showViewInternal rather than here. A visible Facebook icon at the first build leaves
     * the FB target out of the button row.
     */
    public final void showFacebookResult() {
        youTubeIcon.setVisibility(View.GONE);
        renrenIcon.setVisibility(View.GONE);
        facebookIcon.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        shareLinkImage.setVisibility(View.VISIBLE);
        messageText.setText(R.string.fb_uploaded_message);
        showView();
    }

    /**
     * Renren results hide the share buttons and the link image, leaving only the icon and message.
     */
    public final void showRenrenResult() {
        youTubeIcon.setVisibility(View.GONE);
        facebookIcon.setVisibility(View.GONE);
        renrenIcon.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        shareLinkImage.setVisibility(View.GONE);
        messageText.setText(R.string.renren_uploaded_message);
        mainView.setVisibility(View.VISIBLE);
        showView();
    }

    @Override
    @Deprecated
    protected final boolean showViewInternal() {
        if (!populated) {
            populated = true;

            // The base text plus the default video-link promo text; shareWithTarget later replaces
            // EXTRA_TEXT with a target-specific version.
            String shareText = text + "\n\n" + GridManager.getSharingPromoText(activity, "videoLink", "default");

            shareIntent = new Intent(Intent.ACTION_SEND);
            String mailTitle = GridManager.getSharingPromoText(activity, "videoLink", "MAILSUBJECT");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
            shareIntent.putExtra(Intent.EXTRA_TITLE, mailTitle);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            // With this flag the launched share activity is cleared from the task when the task is
            // reset, so relaunching from the home screen returns to the app.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            LinkedList<SharingTargetConfig> targetsConfig = SharingTargetConfig.loadLinkShare(activity.getSharedPreferences("prefs", 0));

            PackageManager packageManager = recorderMenu.getPackageManager();
            buttonsLayout.removeAllViews();
            // The LinkedHashMap keeps insertion order, so buttons appear in the order
            // resolveTargets inserted them; a key can map to null.
            LinkedHashMap<Pair<String, String>, ResolveInfo> sharingTargets = SharingTargetConfig.resolveTargets(targetsConfig,
                    packageManager.queryIntentActivities(shareIntent, 0));
            for (Pair<String, String> targetInfo : sharingTargets.keySet()) {
                ResolveInfo resolveInfo = sharingTargets.get(targetInfo);
                // An unresolved target gets a button only if it is FB, using the built-in Facebook
                // button and ShareMenuReleaseListener; any other unresolved target adds nothing
                // because shareTargetButton stays null.
                if (resolveInfo == null) {
                    RelativeLayout shareTargetButton = null;
                    if (targetInfo.first.equalsIgnoreCase("FB")) {
                        if (facebookIcon.getVisibility() == View.VISIBLE) {
                            continue;
                        }

                        ShareMenuReleaseListener listener = new ShareMenuReleaseListener(this);
                        ImageButtonGenerator generator = new ImageButtonGenerator(activity, R.drawable.recorder_menu_button_icon_facebook, R.string.recorder_menu_button_facebook);
                        generator.setReleaseListener(listener);
                        shareTargetButton = generator.getView();
                    }

                    if ((buttonsLayout != null) && (shareTargetButton != null)) {
                        buttonsLayout.addView(shareTargetButton);
                    }

                } else {
                    // A resolved FB target is skipped under the same condition, so after a
                    // Facebook result the first build never offers Facebook again.
                    if (((facebookIcon.getVisibility() == View.VISIBLE) && targetInfo.first.equalsIgnoreCase("FB"))) {
                        continue;
                    }

                    ShareTargetTouchListener listener = new ShareTargetTouchListener(this, resolveInfo, targetInfo);
                    // The generator's gallery drawable and label are replaced at once by the
                    // resolved activity's own icon and label.
                    ImageButtonGenerator generator = new ImageButtonGenerator(activity, R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery);
                    generator.getIcon().setImageDrawable(resolveInfo.loadIcon(packageManager));
                    generator.getLabel().setText(resolveInfo.loadLabel(packageManager));
                    generator.setReleaseListener(listener);
                    if (buttonsLayout != null) {
                        buttonsLayout.addView(generator.getView());
                    }
                }
            }
        }
        // Everything from here runs on every show, not just the first.
        buttonsScrollView.scrollTo(0, 0);
        recorderMenu.setCurrentMenu((RecorderMenuBaseView) this);
        recorderMenu.hideShareMenu();
        // The link caption is rendered to a bitmap at the menu's share-text height in color
        // #92A5B7; a new bitmap is made on each show and released in hideViewInternal.
        Bitmap textBitmap = TextBitmap.renderText(activity.getString(R.string.recorder_menu_share_link), recorderMenu.getTextShareHeight(), "#92A5B7");
        shareLinkImage.setImageBitmap(textBitmap);
        recorderMenu.updateShareTitle();
        recorderMenu.postScrollToTop(shareLinkImage);
        mainView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected final boolean hideViewInternal() {
        mainView.setVisibility(View.GONE);
        // Dropping the drawable lets the bitmap rendered in showViewInternal be freed while
        // hidden.
        shareLinkImage.setImageDrawable(null);
        recorderMenu.clearShareImage();
        return true;
    }

    /**
     * Hides this panel first, prepares the share helper, then starts the upload with a
     * FacebookShareListener that receives this menu, the social session and the activity.
     */
    public final void shareToFacebook() {
        hideView();
        SocialSession manager = TalkingFriendsApplication.getSocialSession();
        FacebookShareListener listener = new FacebookShareListener(this, manager, activity);
        Analytics.logEvent("ShareMenuClicked", "link", "facebook");
        recorderMenu.getShareHelper().prepare();

        TalkingFriendsApplication.getVideoSharer().uploadToFacebook(activity, listener);
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getCaption() {
        return caption;
    }
}
