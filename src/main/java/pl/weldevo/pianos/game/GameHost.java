/*
 * Callbacks the game code makes into the screen that hosts it: a shared CompositeDisposable for
 * subscriptions, click sounds and messages, interstitial and rewarded ads with the no-ads check,
 * dialogs, and song selection, playback, stopping and playlist refreshes.
 */
package pl.weldevo.pianos.game;

import app.core.mvp.contract.RewardedController;
import io.reactivex.disposables.CompositeDisposable;

import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.dialog.CustomDialog;
import pl.weldevo.pianos.playlist.ISongData;

public interface GameHost {
    CompositeDisposable getDisposables();

    void playClickSound(int keyIndex);

    void showMessage(int resId);

    void showInterstitial();

    String getString(int resId);

    boolean isNoAdsOwned();

    RewardedController getRewardedAd();

    void openPianoLessonsStore();

    void runAfterInterstitial(PianoActivity.FullScreenAction fullScreenAction);

    void playSong(ISongData songData);

    void stopGame();

    void selectSong(ISongData songData);

    void showDialog(CustomDialog dialog);

    void showCurrentSong();

    void showPlaylist();

    void refreshPlaylist();
}
