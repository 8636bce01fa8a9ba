/*
 * Connects PianoActivity's fields to views found under a source view and routes clicks on eleven
 * views to the activity's handler methods. The constructor sets each field and keeps every view
 * that got a click listener, so unbind can remove it later. unbind reverses both steps: it clears
 * the activity's view fields and those listeners, and a second call throws. Four mini piano views
 * share movePianoClick, which receives the tapped view so it can tell them apart.
 */
package pl.weldevo.pianos;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.keyboard.KeyboardView;

/**
 * Binds PianoActivity's views and click handlers; ButterKnife.bind(activity) finds it by name.
 * The click listeners stay set until unbind.
 */
public class PianoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null here means the bindings are already
   * cleared.
   */
  private PianoActivity target;

  /**
   * Only views that carry a click listener are kept, because unbind has to detach those listeners.
   * Views bound only to a field need no entry here.
   */
  private View view_drawerMenuLayout;
  private View view_openRateButton;
  private View view_openMoreAppsButton;
  private View view_settingsButton;
  private View view_foldersButton;
  private View view_openCloseDrawer;
  private View view_openAboutButton;
  private View view_miniPianoLeft;
  private View view_miniPianoRight;
  private View view_miniPianoLeftFast;
  private View view_miniPianoRightFast;

  /**
   * Every lookup searches source; the found views are written straight into target's fields.
   */
  public PianoActivity_ViewBinding(final PianoActivity target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener.
    View view;
    // A missing id or a view of another type raises an error whose message uses the quoted
    // description, so the failing field can be found.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboardView, "field 'keyboardView'", KeyboardView.class);
    target.addPlayerPianoStatusTextView = Utils.findRequiredViewAsType(source, R.id.addPlayerPianoStatusTextView, "field 'addPlayerPianoStatusTextView'", ImageView.class);
    target.likePlayerPianoStatusTextView = Utils.findRequiredViewAsType(source, R.id.likePlayerPianoStatusTextView, "field 'likePlayerPianoStatusTextView'", TextView.class);
    target.playerStatusFirstTextView = Utils.findRequiredViewAsType(source, R.id.playerStatusFirstTextView, "field 'playerStatusFirstTextView'", TextView.class);
    target.playerStatusSecondTextView = Utils.findRequiredViewAsType(source, R.id.playerStatusSecondTextView, "field 'playerStatusSecondTextView'", TextView.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.playPauseButton, "field 'playPauseButton'", ImageView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", ImageView.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'recordButton'", ImageView.class);
    target.shadowImage = Utils.findRequiredViewAsType(source, R.id.shadowImage, "field 'shadowImage'", ImageView.class);
    target.miniPianoLayout = Utils.findRequiredViewAsType(source, R.id.miniPianoLayout, "field 'miniPianoLayout'", View.class);
    target.learnToPlay = Utils.findRequiredViewAsType(source, R.id.learnToPlay, "field 'learnToPlay'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerMenuAdsLine = Utils.findRequiredViewAsType(source, R.id.drawerMenuAdsLine, "field 'drawerMenuAdsLine'", View.class);
    target.multiAppsImageView = Utils.findRequiredViewAsType(source, R.id.multiAppsImageView, "field 'multiAppsImageView'", View.class);
    target.multiAppsAdsTextView = Utils.findRequiredViewAsType(source, R.id.multiAppsAdsTextView, "field 'multiAppsAdsTextView'", View.class);
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menuLayout, "field 'menuLayout'", View.class);
    target.moreAppsMenuImageView = Utils.findRequiredViewAsType(source, R.id.moreAppsMenuImageView, "field 'moreAppsMenuImageView'", ImageView.class);
    // drawerMenuLayout is both a field and a click target. It is found once, cast for the field,
    // and kept for its listener; the description names both uses.
    view = Utils.findRequiredView(source, R.id.drawerMenuLayout, "field 'drawerMenuLayout' and method 'closeDrawerMenu'");
    target.drawerMenuLayout = Utils.castView(view, R.id.drawerMenuLayout, "field 'drawerMenuLayout'", ConstraintLayout.class);
    view_drawerMenuLayout = view;
    // The debouncing listener drops a click that arrives right after another one, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Tapping the menu's own layout closes the drawer.
        target.closeDrawerMenu();
      }
    });
    // Field-only bindings like this one set no listener, so unbind only nulls the field.
    target.mainFragmentLayout = Utils.findRequiredViewAsType(source, R.id.mainFragmentLayout, "field 'mainFragmentLayout'", FrameLayout.class);
    target.settingsFragmentLayout = Utils.findRequiredViewAsType(source, R.id.settingsFragmentLayout, "field 'settingsFragmentLayout'", FrameLayout.class);
    target.settingsTitleTextView = Utils.findRequiredViewAsType(source, R.id.settingsTitleTextView, "field 'settingsTitleTextView'", TextView.class);
    target.pianoAdButton = Utils.findRequiredViewAsType(source, R.id.pianoAdButton, "field 'pianoAdButton'", ImageView.class);
    target.titleImageView = Utils.findRequiredViewAsType(source, R.id.titleImageView, "field 'titleImageView'", View.class);
    // A method-only binding: no field is assigned, only the click handler is attached.
    view = Utils.findRequiredView(source, R.id.openRateButton, "method 'openRateUs'");
    view_openRateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Runs the activity's rate handler on each accepted tap.
        target.openRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.openMoreAppsButton, "method 'openMoreApps'");
    view_openMoreAppsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsButton, "method 'showSettings'");
    view_settingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.foldersButton, "method 'foldersButtonClick'");
    view_foldersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.foldersButtonClick();
      }
    });
    // The openCloseDrawer view is wired only to openDrawerMenu, not to closing.
    view = Utils.findRequiredView(source, R.id.openCloseDrawer, "method 'openDrawerMenu'");
    view_openCloseDrawer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawerMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.openAboutButton, "method 'openAbout'");
    view_openAboutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAbout();
      }
    });
    // This view and the next three share one handler.
    view = Utils.findRequiredView(source, R.id.miniPianoLeft, "method 'movePianoClick'");
    view_miniPianoLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so movePianoClick can tell from its id which direction and speed
        // was tapped.
        target.movePianoClick(p0);
      }
    });
    // Same handler as miniPianoLeft; only the view passed in differs.
    view = Utils.findRequiredView(source, R.id.miniPianoRight, "method 'movePianoClick'");
    view_miniPianoRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    // Same shared handler; the fast variants are told apart only by the view passed in.
    view = Utils.findRequiredView(source, R.id.miniPianoLeftFast, "method 'movePianoClick'");
    view_miniPianoLeftFast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
    // Last of the four shared movePianoClick bindings.
    view = Utils.findRequiredView(source, R.id.miniPianoRightFast, "method 'movePianoClick'");
    view_miniPianoRightFast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.movePianoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then nulled before any clearing, so a repeated call sees
    // null and throws instead of clearing twice.
    PianoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first also makes this binding unusable from here on.
    this.target = null;

    // The activity's fields are nulled so that it holds no views after unbind.
    target.keyboardView = null;
    target.addPlayerPianoStatusTextView = null;
    target.likePlayerPianoStatusTextView = null;
    target.playerStatusFirstTextView = null;
    target.playerStatusSecondTextView = null;
    target.playPauseButton = null;
    target.stopButton = null;
    target.recordButton = null;
    target.shadowImage = null;
    target.miniPianoLayout = null;
    target.learnToPlay = null;
    target.drawerLayout = null;
    target.drawerMenuAdsLine = null;
    target.multiAppsImageView = null;
    target.multiAppsAdsTextView = null;
    target.menuLayout = null;
    target.moreAppsMenuImageView = null;
    target.drawerMenuLayout = null;
    target.mainFragmentLayout = null;
    target.settingsFragmentLayout = null;
    target.settingsTitleTextView = null;
    target.pianoAdButton = null;
    target.titleImageView = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable through its handlers.
    view_drawerMenuLayout.setOnClickListener(null);
    view_drawerMenuLayout = null;
    view_openRateButton.setOnClickListener(null);
    view_openRateButton = null;
    view_openMoreAppsButton.setOnClickListener(null);
    view_openMoreAppsButton = null;
    view_settingsButton.setOnClickListener(null);
    view_settingsButton = null;
    view_foldersButton.setOnClickListener(null);
    view_foldersButton = null;
    view_openCloseDrawer.setOnClickListener(null);
    view_openCloseDrawer = null;
    view_openAboutButton.setOnClickListener(null);
    view_openAboutButton = null;
    view_miniPianoLeft.setOnClickListener(null);
    view_miniPianoLeft = null;
    view_miniPianoRight.setOnClickListener(null);
    view_miniPianoRight = null;
    view_miniPianoLeftFast.setOnClickListener(null);
    view_miniPianoLeftFast = null;
    view_miniPianoRightFast.setOnClickListener(null);
    // Every kept view has now been detached and dropped.
    view_miniPianoRightFast = null;
  }
}
