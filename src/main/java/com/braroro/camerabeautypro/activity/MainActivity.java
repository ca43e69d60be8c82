/*
 * Runs the main camera screen: a GL camera preview with live filter configs, a crop frame of 1:1
 * or 3:4, an optional 5 or 10 second self-timer, tap to focus, and an overlay asking for camera
 * and storage permissions. Taps on the toolbar and option bar go through one shared click listener
 * that dispatches by view id. The shutter path runs countDown, then takePhoto, which crops the
 * captured bitmap to frameRatio, saves it, asks the media scanner to index it and opens
 * FilterActivity with the path. Choices are kept in Hawk under keys such as Filter, DelayTime and
 * RatioOfFrame, and onResume reapplies them. Layout sizes that depend on measured heights are set
 * once, by a global layout listener after the first layout pass.
 */
package com.braroro.camerabeautypro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.braroro.camerabeautypro.BeautyControlPanel;
import com.braroro.camerabeautypro.CropRatioPanel;
import com.braroro.camerabeautypro.FilterListPanel;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {
    private static String logTag = "MainActivity";

    private CameraRecordGLSurfaceView cameraView;

    RelativeLayout toolbar;
    RelativeLayout delayButton;
    RelativeLayout flipCameraButton;
    RelativeLayout triggerButton;
    RelativeLayout settingButton;

    RelativeLayout optionBar;
    RelativeLayout cropButton;
    RelativeLayout colorFilterButton;
    RelativeLayout takePhotoButton;
    RelativeLayout shuffleButton;
    RelativeLayout effectButton;

    TextView countDownText;

    RelativeLayout coverOptionBar;
    RelativeLayout colorFilterLayout;
    RelativeLayout filterLayout;

    RelativeLayout cropLayout;
    RelativeLayout frameContainer;
    RelativeLayout gridFrame;
    CropImageView cropImageView;
    ImageView ratioImage;

    RelativeLayout focusFrame;

    ImageView delayImage;
    BeautyControlPanel colorFilterHelper;
    FilterListPanel effectFilterHelper;
    CropRatioPanel cropHelper;

    /**
     * True from a shutter tap until the photo is saved or the sequence is cancelled; while set,
     * further shutter taps are ignored and the shutter button no longer dims on touch.
     */
    private boolean isTakingPhoto;
    /**
     * Set when a capture starts and cleared only in onResume, so at most one picture is taken per
     * visit.
     */
    private boolean isCapturing;
    // One shutter sound player for the screen, released with it
    private final MediaActionSound sound = new MediaActionSound();
    /**
     * Kept so a back press while the rate dialog is up can dismiss it before finishing.
     */
    private Dialog rateDialog;
    private boolean rateDialogShown;
    /**
     * Timer position: 0 for no delay, 1 for 5 seconds, 2 for 10 seconds; changeDelayTime steps
     * through them and wraps back to 0.
     */
    int delayState = 0;
    /**
     * Set by the first back press once the app is rated; a second press within two seconds exits.
     */
    private boolean backPressedOnce;
    View.OnClickListener clickListener;
    View.OnTouchListener touchListener;
    Handler delayHandler;
    Handler countDownHandler;
    /**
     * Width over height of the crop frame, either 1 for square or 0.75 for 3:4; read by cropBitmap
     * when a picture arrives.
     */
    float frameRatio;
    /**
     * Seconds the next shutter tap counts down from; 0 takes the photo at once.
     */
    private int countDownSeconds;
    ArrayList<String> filterList = new ArrayList<>();
    private MainApplication mainApplication;
    /**
     * Set only by a successful GL view create callback; takePhoto does nothing until then.
     */
    boolean cameraReady = false;
    private final int permissionRequestCode = 124;
    /**
     * Keeps onResume from asking for permissions again while a request is in flight; reset after a
     * result arrives, once permissionDelay milliseconds have passed.
     */
    private boolean permissionRequested;
    List<String> permissionsList = new ArrayList<String>();
    /**
     * Wait before permissionRequested is reset after a permission result; 0 by default and raised
     * to 1000 once the app settings page has been opened.
     */
    int permissionDelay = 0;

    RelativeLayout permissionLayout;
    private boolean permissionsGranted;
    TextView allowText;
    private boolean tvAllowSelected;
    TextView goToSettingText;

    FrameLayout glViewFrame;
    Handler focusHandler;
    /**
     * Height given to the option bar and both filter panels, computed in changeCameraPosition from
     * the space below the 3:4 preview; also passed on to FilterActivity.
     */
    private int optionBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        mainApplication = MainApplication.getInstance();

        toolbar = findViewById(R.id.toolbar);
        delayButton = toolbar.findViewById(R.id.rl_delay);
        delayImage = toolbar.findViewById(R.id.iv_delay);
        flipCameraButton = toolbar.findViewById(R.id.rl_flip_camera);
        triggerButton = toolbar.findViewById(R.id.rl_trigger);
        settingButton = toolbar.findViewById(R.id.rl_setting);

        coverOptionBar = findViewById(R.id.rlCoverOptionBar);
        ratioImage = findViewById(R.id.iv_ratio);
        optionBar = findViewById(R.id.option_bar);
        cropButton = optionBar.findViewById(R.id.rl_crop);
        colorFilterButton = optionBar.findViewById(R.id.rl_color_filter);
        takePhotoButton = optionBar.findViewById(R.id.rl_take_photo);
        shuffleButton = optionBar.findViewById(R.id.rl_shuffle);
        effectButton = optionBar.findViewById(R.id.rl_effect);

        cameraView = findViewById(R.id.myGLSurfaceView);
        glViewFrame = findViewById(R.id.glviewFrameLayout);

        cropImageView = findViewById(R.id.crop_image_view);

        permissionLayout = findViewById(R.id.rl_permission);
        allowText = findViewById(R.id.tv_allow);
        goToSettingText = findViewById(R.id.tv_go_to_setting);

        // Starts with a 480 by 640 recording and picture size; the flip camera button later sets
        // the picture size to 3984 by 2988.
        cameraView.presetRecordingSize(480, 640);
        cameraView.setPictureSize(480, 640, true);
        // These settings keep the GL surface under the window's own views, so the grid, focus
        // frame and panels laid over the preview stay visible.
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);

        countDownText = findViewById(R.id.tv_count_down);
        cropLayout = findViewById(R.id.layout_crop);
        frameContainer = findViewById(R.id.rl_frame);
        gridFrame = findViewById(R.id.frame);

        focusFrame = findViewById(R.id.rl_focus_frame);

        // Each panel is hidden first and then handed to its helper together with the views it
        // controls; the two filter helpers also get the camera view so they can apply filters.
        cropLayout.setVisibility(View.GONE);
        cropHelper = new CropRatioPanel(this, cropLayout, frameContainer, ratioImage, cropImageView);

        colorFilterLayout = findViewById(R.id.color_filter_layout);
        colorFilterLayout.setVisibility(View.GONE);
        colorFilterHelper = new BeautyControlPanel(this, colorFilterLayout, optionBar, cameraView);

        filterLayout = findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);
        effectFilterHelper = new FilterListPanel(this, filterLayout, optionBar, cameraView);

        delayHandler = new Handler();
        countDownHandler = new Handler();

        // One listener serves every button and dispatches on the view id, so a new button needs
        // its case here plus both setOn...Listener calls below.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_delay:
                        Log.e(logTag, "onClick: delay");
                        changeDelayTime();
                        break;
                    case R.id.rl_trigger:
                        openAds();
                        break;
                    case R.id.rl_flip_camera:
                        flipCamera();
                        // Each flip also sets the picture size to 3984 by 2988, replacing the 480
                        // by 640 set in onCreate.
                        cameraView.setPictureSize(3984, 2988, true);
                        break;
                    case R.id.rl_setting:
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                    case R.id.rl_crop:
                        changeFrameRatio();
                        break;
                    case R.id.rl_color_filter:
                        showColorFilter();
                        break;
                    case R.id.rl_take_photo:
                        Log.e(logTag, "onClick: " + countDownSeconds + ", " + delayState + ", " + isTakingPhoto);
                        // The lock is taken before the countdown starts, so taps during a 5 or 10
                        // second timer do not queue more captures; with countDownSeconds at 0,
                        // countDown calls takePhoto directly.
                        if (!isTakingPhoto) {
                            isTakingPhoto = true;
                            countDown(countDownSeconds);
                        }
                        break;
                    case R.id.rl_shuffle:
                        shuffleFilter();
                        break;
                    case R.id.rl_effect:
                        showEffectFilter();
                        break;
                    case R.id.tv_allow:
                        // Marks a request as in flight and disables the Allow text until 500 ms
                        // after the result, so repeated taps do not stack permission dialogs.
                        permissionRequested = true;
                        allowText.setEnabled(false);
                        checkPermissions();
                        break;
                    case R.id.tv_go_to_setting:
                        openAppSettings(getApplicationContext());
                        break;
                    default:
                        break;
                }
            }
        };

        // Gives touch feedback by dimming a button to half opacity on press and restoring it on
        // release; returning false leaves the event to the click listener. The shutter only dims
        // while no photo sequence is running.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.rl_take_photo) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !isTakingPhoto) {
                        if (v.getAlpha() == 1f)
                            v.setAlpha(0.5f);
                    } else if(event.getAction() == MotionEvent.ACTION_UP && v.getAlpha() == 0.5f) {
                        v.setAlpha(1f);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (v.getAlpha() == 1f)
                            v.setAlpha(0.5f);
                    } else if(event.getAction() == MotionEvent.ACTION_UP && v.getAlpha() == 0.5f) {
                        v.setAlpha(1f);
                    }
                }
                return false;
            }
        };

        delayButton.setOnClickListener(clickListener);
        flipCameraButton.setOnClickListener(clickListener);
        triggerButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        cropButton.setOnClickListener(clickListener);
        colorFilterButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        shuffleButton.setOnClickListener(clickListener);
        effectButton.setOnClickListener(clickListener);
        allowText.setOnClickListener(clickListener);
        goToSettingText.setOnClickListener(clickListener);

        delayButton.setOnTouchListener(touchListener);
        flipCameraButton.setOnTouchListener(touchListener);
        triggerButton.setOnTouchListener(touchListener);
        settingButton.setOnTouchListener(touchListener);
        cropButton.setOnTouchListener(touchListener);
        colorFilterButton.setOnTouchListener(touchListener);
        takePhotoButton.setOnTouchListener(touchListener);
        shuffleButton.setOnTouchListener(touchListener);
        effectButton.setOnTouchListener(touchListener);
        allowText.setOnTouchListener(touchListener);
        goToSettingText.setOnTouchListener(touchListener);

        cameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(boolean success) {
                if (success) {
                    // Logs the supported picture sizes for inspection only; nothing below uses the
                    // list.
                    List<Camera.Size> sizesList = cameraView.cameraInstance().getParams().getSupportedPictureSizes();
                    for (int i = 0; i < sizesList.size(); i++) {
                        Log.e(logTag, "onCreate: SupportedPictureSizes " + sizesList.get(i).height + " x " + sizesList.get(i).width);
                    }
                    Log.e(logTag, "createOver: " + cameraView.isCameraBackForward());
                    // When isCameraBackForward reports true, switchCamera is called once, so the
                    // preview does not stay on the camera it opened with.
                    if (cameraView.isCameraBackForward()) {
                        cameraView.switchCamera();
                    }
                    // Restores the last saved LUT, defaulting to normal.png, combined with the
                    // stored adjustment strings by buildFilterConfig.
                    cameraView.setFilterWithConfig(buildFilterConfig(Hawk.get("Filter", "@adjust lut normal.png")));

                    Log.i(logTag, "view create OK");
                    cameraReady = true;
                } else {
                    Log.e(logTag, "view create failed!");
                }
            }
        });

        // Tap to focus: only ACTION_DOWN is acted on, and returning true consumes every event on
        // the preview.
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(logTag, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

                        // Focus coordinates are fractions of the view size; a tap at 540, 960 on a
                        // 1080 by 1920 view gives 0.5, 0.5.
                        final float x = event.getX() / cameraView.getWidth();
                        final float y = event.getY() / cameraView.getHeight();

                        Log.e(logTag, "onTouch: "+event.getX()+", "+event.getY());
                        // Places the focus frame so its centre sits on the touch point; it is made
                        // visible only when isCameraBackForward is true.
                        float left = event.getX() - focusFrame.getWidth() / 2;
                        float top = event.getY() - focusFrame.getHeight() / 2;
                        focusFrame.setX(left);
                        focusFrame.setY(top);
                        focusFrame.setBackgroundResource(R.drawable.bg_focus_frame);
                        if (cameraView.isCameraBackForward()) {
                            focusFrame.setVisibility(View.VISIBLE);
                        }
                        cameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                // On success the frame switches to its done drawable and hides
                                // after 500 ms; on failure the focus mode is set back to auto for
                                // the next tap.
                                if (success) {
                                    if (cameraView.isCameraBackForward()) {
                                        focusFrame.setBackgroundResource(R.drawable.bg_focus_frame_done);
                                        hideFocusFrameDelayed();
                                    }
                                    Log.e(logTag, String.format("Focus OK, pos: %g, %g", x, y));
                                } else {
                                    Log.e(logTag, String.format("Focus failed, pos: %g, %g", x, y));
                                    cameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                }
                            }
                        });
                        break;
                }
                return true;
            }
        });

        // Runs after the first layout pass, when the toolbar and option bar heights are measured,
        // and removes itself so the margins are not shifted again on later layouts. The panel
        // heights must be set after changeCameraPosition has computed optionBarHeight.
        glViewFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                changeCameraPosition();
                changeSizeOptionBar();
                colorFilterHelper.setPanelHeight(optionBarHeight);
                effectFilterHelper.setPanelHeight(optionBarHeight);
                glViewFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        initFilterList();

        // Lets the native filter library load images named in filter configs, such as the LUT
        // files, from the app assets.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }

    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = MainActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }

            // The stream is closed after decoding; a failure to close is only logged and the
            // decoded bitmap is still returned, while a file that cannot be opened gives null.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not close file " + name);
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle(); //即刻回收
        }
    };

    /**
     * Advances the timer one step per tap, from none to 5 seconds, 5 to 10, and 10 back to none,
     * saving the new value under DelayTime. Any running countdown is cancelled and the shutter
     * lock released first, so changing the timer mid countdown aborts that photo.
     */
    private void changeDelayTime() {

        delayState++;
        Log.e(logTag, "delayTakePhoto: " + delayState);

        delayHandler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);

        isTakingPhoto = false;
        switch (delayState) {
            case 1:
                setCountDown(5);
                Hawk.put("DelayTime", 5);
                delayImage.setImageResource(R.drawable.ic_delay5);
                break;
            case 2:
                delayImage.setImageResource(R.drawable.ic_delay10);
                setCountDown(10);
                Hawk.put("DelayTime", 10);
                break;
            case 3:
                delayImage.setImageResource(R.drawable.ic_delay);
                delayState = 0;
                // Hiding the counter and zeroing countDownSeconds here makes the next shutter tap
                // immediate.
                countDownText.setAlpha(0);
                countDownSeconds = 0;
                Hawk.put("DelayTime", 0);
                break;
        }
    }

    /**
     * Maps a stored delay in seconds back to delayState. Values other than 0, 5 or 10 leave the
     * state and icon unchanged, though pending countdowns are still cleared and the shutter
     * unlocked.
     */
    private void setDelayTime(int option) {
        Log.e(logTag, "delayTakePhoto: " + option);

        delayHandler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);

        isTakingPhoto = false;
        switch (option) {
            case 0:
                delayImage.setImageResource(R.drawable.ic_delay);
                delayState = 0;
                countDownText.setAlpha(0);
                countDownSeconds = 0;
                break;
            case 5:
                delayState = 1;
                setCountDown(5);
                delayImage.setImageResource(R.drawable.ic_delay5);
                break;
            case 10:
                delayState = 2;
                delayImage.setImageResource(R.drawable.ic_delay10);
                setCountDown(10);
                break;
        }
    }

    /**
     * Stores the seconds for the next capture and puts the number in the counter without changing
     * its opacity; a count of 0 also hides it and resets delayState.
     */
    private void setCountDown(int count) {
        countDownSeconds = count;
        if (count == 0) {
            countDownText.setAlpha(0);
            delayState = 0;
        }
        Log.e(logTag, "myCountDown: " + count);
        String countString = String.valueOf(count);
        countDownText.setText(countString);
    }

    /**
     * Shows the remaining seconds at 0.2 opacity and reposts itself every second with one less;
     * starting from 5 it shows 5, 4, 3, 2, 1 and calls takePhoto about five seconds after the tap.
     * Clearing countDownHandler, as both delay methods do, stops the chain.
     */
    private void countDown(final int seconds) {
        Log.e(logTag, "myCountDown: " + countDownSeconds);
        if (seconds > 0) {
            countDownText.setAlpha(0.2f);
            countDownText.setText(String.valueOf(seconds));
            countDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (seconds > 0) {
                        countDown(seconds - 1);
                    }
                }
            }, 1000);
        } else {
            countDownText.setAlpha(0);
            takePhoto();
        }
    }

    /**
     * isCapturing is only cleared in onResume, so one capture is taken per visit to this screen. A
     * second shutter tap before leaving does nothing. Without cameraReady, which is set only by a
     * successful create callback, the call is ignored too. An ignored call unlocks the shutter.
     */
    private void takePhoto() {
        if (!isCapturing && cameraReady) {
            isCapturing = true;

            // Play sound
            sound.play(MediaActionSound.SHUTTER_CLICK);

            // The shutter sound is played when capture is requested; cropping, saving and opening
            // the filter screen all happen in this callback once the GL view delivers the picture.
            cameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                @Override
                public void takePictureOK(Bitmap bmp) {
                    if (bmp != null) {
                        Log.e(logTag, "onCropImageComplete: " + bmp);

                        // cropBitmap may return the very bitmap it was given, as for a 3:4 frame
                        // on a 3:4 picture, so recycling croppedBitmap after saving then also
                        // recycles bmp.
                        Bitmap croppedBitmap = cropBitmap(bmp, frameRatio);
                        Log.e(logTag, "onCropImageComplete: " + croppedBitmap);

                        String saveFileUrl = ImageUtil.saveBitmap(croppedBitmap);
                        croppedBitmap.recycle();

                        // The saved path is sent to the media scanner first and then to
                        // FilterActivity.
                        scanMediaFile(saveFileUrl);
                        openFilterActivity(saveFileUrl);

                        // Only reached for a non-null bmp. On a null result isTakingPhoto stays
                        // true, and further taps are ignored until changeDelayTime or onResume
                        // clears it.
                        isTakingPhoto = false;
                    }
                }
            }, null, null, 1.0f, true);
        } else {
            isTakingPhoto = false;
        }
    }

    /**
     * Opens the ads screen with a fade in and no exit animation.
     */
    private void openAds() {
        startActivity(new Intent(this, AdsActivity.class));
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Asks the media scanner to index the saved file so it shows up in gallery apps; any exception
     * is printed and swallowed, so the capture flow still goes on to the filter screen.
     */
    private void scanMediaFile(String filePath) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(filePath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void flipCamera() {
        cameraView.switchCamera();
    }

    /**
     * Makes the color filter layout visible and calls hidePanel on its helper; closeFilterPanel
     * later calls showPanel on the same helper when back is pressed.
     */
    private void showColorFilter() {
        colorFilterLayout.setVisibility(View.VISIBLE);
        colorFilterHelper.hidePanel();
    }

    private void showEffectFilter() {
        filterLayout.setVisibility(View.VISIBLE);
        effectFilterHelper.hidePanel();
    }

    /**
     * Picks one of the 24 LUT entries at random, applies it with the stored adjustments, saves it
     * as the current Filter and broadcasts its index locally under the ShuffleFilter action, with
     * the extra key spelled potition, which receivers must match exactly.
     */
    private void shuffleFilter() {
        int random = randomFilterIndex();
        Log.e(logTag, "shuffleFilter: " + buildFilterConfig(filterList.get(random)));
        cameraView.setFilterWithConfig(buildFilterConfig(filterList.get(random)));
        Hawk.put("Filter", filterList.get(random));

        Intent intent = new Intent("ShuffleFilter");
        intent.putExtra("potition", random);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private int randomFilterIndex() {
        // A new Random on each call; the bound is the list size, so indexes run from 0 to 23 for
        // the 24 entries.
        return new Random().nextInt(filterList.size());
    }

    /**
     * Reapplies saved state each time the screen comes to the front: crop frame, camera, timer,
     * capture flag, filter and permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // changeFrameRatio flips the stored ratio, so the two calls here leave it as it was while
        // redrawing the grid and icon: 0.75 becomes 1 and then 0.75 again.
        changeFrameRatio();

        cameraView.onResume();

        // Restores the timer saved by changeDelayTime; this also cancels any countdown left over
        // from before the pause.
        int delayTime = Hawk.get("DelayTime", 0);
        setDelayTime(delayTime);

        // Re-enables capture after a return, for example from FilterActivity, since takePhoto
        // never clears this flag itself.
        isCapturing = false;

        changeFrameRatio();

        // Reapplies the saved filter 100 ms later through a new main thread handler, after
        // cameraView.onResume has been called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraView.setFilterWithConfig(buildFilterConfig(Hawk.get("Filter", "@adjust lut normal.png")));
            }
        }, 100);

        Log.e(logTag, "onResume: isRequestPermission: " + permissionRequested);
        // Permissions are checked on the first resume and again on any resume after a result has
        // reset permissionRequested.
        if (!permissionRequested) {
            checkPermissions();
            permissionRequested = true;
        }
    }

    /**
     * The shared camera instance is stopped before the GL view itself is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        CameraInstance.getInstance().stopCamera();

        Log.i(logTag, "activity onPause...");
        cameraView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the effect panel's receivers and releases the shutter sound player before
        // the activity is torn down.
        effectFilterHelper.unregisterReceivers();
        sound.release();
        super.onDestroy();
    }

    /**
     * Back first closes an open filter panel. Otherwise, until the user has rated, the first press
     * shows the rate dialog and the second dismisses it and finishes; after rating, two presses
     * within two seconds are needed to exit.
     */
    @Override
    public void onBackPressed() {
        if (colorFilterLayout.getVisibility() == View.VISIBLE || filterLayout.getVisibility() == View.VISIBLE) {
            closeFilterPanel();
        } else {
            if (!Hawk.get("Rated", false)) {
                if (rateDialogShown) {
                    rateDialog.dismiss();
                    finish();
                } else {
                    showRateDialog();
                }
            } else {
                //OnBackPress Click again to exit
                if (backPressedOnce) {
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2 * 1000);
                }
            }
        }
    }

    /**
     * Reads the system resources, so this is the full display width in pixels rather than the
     * window's size.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Passes the saved image path and optionBarHeight so the next screen can lay out its option
     * bar at the same height.
     */
    private void openFilterActivity(String resultPath) {
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("UrlImage", resultPath);
        intent.putExtra("optionBarHeight", optionBarHeight);
        startActivity(intent);
    }

    /**
     * Crops to a width over height ratio by keeping the full width and cutting equal strips from
     * top and bottom. A 480 by 640 picture with ratio 1 becomes 480 by 480 starting at y 80. With
     * ratio 0.75 a crop happens only when the picture is narrower than 3:4; otherwise the input
     * itself is returned. The picture must be at least width / ratio tall, or y turns negative and
     * createBitmap throws.
     */
    private Bitmap cropBitmap(Bitmap bitmap, float ratio) {
        Bitmap croppedBitmap;
        Log.e(logTag, "createBitmap: " + ratio);
        if(ratio == 1f){
            int width = bitmap.getWidth();
            int height = (int)(width / ratio);
            int y = (bitmap.getHeight() - height) / 2;
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, y, width, height);
        }else{
            float bitmapRatio = (float)bitmap.getWidth() / bitmap.getHeight();
            Log.e(logTag, "createBitmap: " + ratio+", "+bitmapRatio);
            if(bitmapRatio < ratio){
                int width = bitmap.getWidth();
                int height = (int)(width / ratio);
                int y = (bitmap.getHeight() - height) / 2;
                Log.e(logTag, "createBitmap: " + width +", "+ height+", "+ y);
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, y, width, height);
            }else{
                croppedBitmap = bitmap;
            }
        }

        return croppedBitmap;
    }

    /**
     * Toggles the stored RatioOfFrame between 0.75 and 1, saves it, resizes the grid and sets the
     * matching icon; a missing value counts as 0.75, so the first call ever yields 1. Both the
     * crop button and onResume call it.
     */
    private void changeFrameRatio() {
        frameRatio = Hawk.get("RatioOfFrame", 0.75f);
        if (frameRatio == .75) {
            frameRatio = 1f;
        } else {
            frameRatio = 0.75f;
        }
        Hawk.put("RatioOfFrame", frameRatio);
        chooseRatioFrame(frameRatio);
        if (frameRatio == 1f) {
            ratioImage.setImageResource(R.drawable.ic_crop11);
        } else if (frameRatio == .75) {
            ratioImage.setImageResource(R.drawable.ic_crop34);
        }
    }

    /**
     * Shows the grid unless ShowGridView is false and sizes it to the screen width by width /
     * ratio; on a 1080 pixel wide screen that is 1080 by 1080 for ratio 1 and 1080 by 1440 for
     * 0.75.
     */
    private void chooseRatioFrame(float frameRatio) {
        if (Hawk.get("ShowGridView", true)) {
            gridFrame.setVisibility(View.VISIBLE);
        } else {
            gridFrame.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridFrame.getLayoutParams();
        params.width = getScreenWidth();
        params.height = (int) (getScreenWidth() / frameRatio);
        gridFrame.setLayoutParams(params);
    }

    /**
     * Builds one config string from the stored white balance, beauty and brightness values,
     * separated by spaces, with the chosen LUT last.
     */
    private String buildFilterConfig(String filter) {
        String wb = Hawk.get("WhiteBalance");
        String b = Hawk.get("BeautyFilter");
        String br = Hawk.get("BrightnessFilter");
        return wb + " " + b + " " + br + " " + filter;
    }

    /**
     * The LUT entries shuffleFilter picks from; index 0 is normal.png, the same entry used as the
     * default when no Filter is stored.
     */
    private void initFilterList() {
        filterList = new ArrayList<>();
        filterList.add("@adjust lut normal.png");
        filterList.add("@adjust lut clarendon.png");
        filterList.add("@adjust lut juno.png");
        filterList.add("@adjust lut gingham.png");
        filterList.add("@adjust lut lark.png");
        filterList.add("@adjust lut ludwig.png");
        filterList.add("@adjust lut valencia.png");
        filterList.add("@adjust lut aden.png");
        filterList.add("@adjust lut lofi.png");
        filterList.add("@adjust lut inkwell.png");
        filterList.add("@adjust lut x_pro_ii.png");
        filterList.add("@adjust lut slumber.png");
        filterList.add("@adjust lut amaro.png");
        filterList.add("@adjust lut moon.png");
        filterList.add("@adjust lut mayfair.png");
        filterList.add("@adjust lut hudson.png");
        filterList.add("@adjust lut sierra.png");
        filterList.add("@adjust lut rise.png");
        filterList.add("@adjust lut crema.png");
        filterList.add("@adjust lut reyes.png");
        filterList.add("@adjust lut hefe.png");
        filterList.add("@adjust lut nashville.png");
        filterList.add("@adjust lut perpetua.png");
        filterList.add("@adjust lut willow.png");
    }

    /**
     * Cancels the hide left by an earlier tap before posting a new one, so a quick second focus
     * does not have its frame hidden early by the first timer.
     */
    private void hideFocusFrameDelayed() {
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
        }
        focusHandler = new Handler();
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusFrame.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Moves the preview and crop frame up so the 4:3 preview sits under the toolbar, and sizes the
     * option bar to fill what is left below. On a 1080 by 1920 screen the preview is 1440 high and
     * each cover strip 240; with a 100 pixel toolbar the frames move up by 140 and the option bar
     * gets 140 plus its own height. It reads measured heights, so it must run after layout.
     */
    private void changeCameraPosition() {
        int deviceScreenWidth = getScreenWidth();
        int deviceScreenHeight = getScreenHeight();

        int cameraWidth = deviceScreenWidth;
        int cameraHeight = (int) ((cameraWidth * 4) / 3f);

        int coverHeight = (int) ((deviceScreenHeight - cameraHeight) / 2);

        Log.e(logTag, "changeCameraPotition: " + cameraHeight + ", " + coverHeight);

        coverHeight = coverHeight - toolbar.getHeight();
        optionBarHeight = coverHeight + optionBar.getHeight();

        Log.e(logTag, "changeCameraPotition: " + coverHeight);

        RelativeLayout.LayoutParams glLayoutPrams = (RelativeLayout.LayoutParams) glViewFrame.getLayoutParams();
        // A negative top margin paired with the same bottom margin moves the view up without
        // changing its height.
        glLayoutPrams.topMargin = -coverHeight;
        glLayoutPrams.bottomMargin = coverHeight;
        glViewFrame.setLayoutParams(glLayoutPrams);

        RelativeLayout.LayoutParams frameLayoutPrams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
        frameLayoutPrams.topMargin = -coverHeight;
        frameLayoutPrams.bottomMargin = coverHeight;
        frameContainer.setLayoutParams(frameLayoutPrams);
    }

    private void changeSizeOptionBar() {
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) optionBar.getLayoutParams();
        tabParams.height = optionBarHeight;
        Log.e(logTag, "changeSizeOptionBar: "+ optionBarHeight);
        optionBar.setLayoutParams(tabParams);
    }

    /**
     * Chooses the helper by which layout is visible, checking the color filter panel first, and
     * calls its showPanel, the counterpart of the hidePanel call made when the panel was opened.
     */
    private void closeFilterPanel() {
        if (colorFilterLayout.getVisibility() == View.VISIBLE) {
            colorFilterHelper.showPanel();
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            effectFilterHelper.showPanel();
        }
    }

    // Show popup for user rate app
    private void showRateDialog() {
        // Marked shown before display so a second back press dismisses it and finishes. Not now
        // closes the screen; Rate stores Rated, so the dialog is not offered again, and opens the
        // store listing.
        rateDialogShown = true;
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.pop_up_rate);
        TextView notNow = rateDialog.findViewById(R.id.tv_not_now);
        TextView rate = rateDialog.findViewById(R.id.tv_rate);

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                finish();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hawk.put("Rated", true);
                rateDialog.dismiss();
                openStorePage();
            }
        });

        rateDialog.show();
    }

    /**
     * Opens the store app through the market scheme; if no activity handles that, the web listing
     * for the same package is opened instead.
     */
    private void openStorePage() {
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Wraps the base context with Calligraphy so its font settings apply to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Handles only the request code used by checkPermissions; an empty result, as for a cancelled
     * request, changes nothing and leaves permissionRequested set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                Log.e(logTag, "onRequestPermissionsResult: grantResults: " + grantResults.length);
                if (grantResults.length > 0) {
                    // The first pass looks for a denied permission whose rationale will not be
                    // shown, the case after the user chose never ask again; the second sets
                    // permissionsGranted only if every result is granted.
                    boolean showRequestPermissions = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                    && !shouldShowRequestPermissionRationale(permissions[i])) {
                                showRequestPermissions = false; // "Never ask again" selected
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionsGranted = true;
                        } else {
                            permissionsGranted = false;
                            break;
                        }
                    }

                    if (permissionsGranted) {
                        Log.e(logTag, "onRequestPermissionsResult: Permission Granted");
                        permissionLayout.setVisibility(View.GONE);
                    } else {
                        // When a permission was denied for good, the Allow text is swapped for a
                        // link to the app settings, since a new request would not show a dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!showRequestPermissions) {
                                Log.e(logTag, "onRequestPermissionsResult: isTvAllowSelected: " + tvAllowSelected);
                                Log.e(logTag, "onRequestPermissionsResult: tvAllow: gone");
                                goToSettingText.setVisibility(View.VISIBLE);
                                allowText.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The reset waits permissionDelay, 0 unless the settings page was opened, and
                    // then lets the next onResume check permissions again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionRequested = false;
                        }
                    }, permissionDelay);

                    // Re-enables the Allow text half a second after the result, undoing the
                    // disable done by its click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(logTag, "onRequestPermissionsResult: tvAllow: enable");
                            allowText.setEnabled(true);
                        }
                    }, 500);
                }
                break;
            }
            default: {
                Log.e(logTag, "onRequestPermissionsResult: default request");
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Below API 23 addPermission adds nothing, so the overlay is simply hidden. A request is only
     * made while either permission is not granted; the array sent holds whichever of the two
     * permissions are still missing.
     */
    private void checkPermissions() {
        permissionsList = new ArrayList<>();
        addPermission(permissionsList, Manifest.permission.CAMERA);
        addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);

        Log.e(logTag, "insertDummyContactWrapper: permissionsList: " + permissionsList.size());

        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.e(logTag, "insertDummyContactWrapper: rlPermission: GONE");
                    permissionLayout.setVisibility(View.GONE);
                    permissionsGranted = true;

                } else {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                permissionRequestCode);
                        allowText.setEnabled(true);
                        Log.e(logTag, "insertDummyContactWrapper: rlPermission: VISIBLE");
                    }
                }
            }
        } else {
            permissionLayout.setVisibility(View.GONE);
            permissionsGranted = true;
        }
    }

    /**
     * Adds the permission to the list only on API 23 and up when it is not granted; the result is
     * false only in that case when no rationale would be shown.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Opens this package's details page in system settings as a new task and raises
     * permissionDelay to 1000 ms for the next permission result.
     */
    public void openAppSettings(Context context) {
        permissionDelay = 1000;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

}
