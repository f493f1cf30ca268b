/*
 * Preview screen for a captured image, with a choice to retake it or to go on with it. The static
 * open methods store the calling activity and pass the image path, ids and a sytle mode. onCreate
 * reads the extras that the mode needs and shows the decoded bitmap. Retake starts ActivityCapture
 * from the stored caller, using a request code chosen by mode. Continuing hands the data to
 * DialogActivity with a dialog type chosen by mode. Both paths finish this screen.
 */
package com.yunos.childwatch.account.carmer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.DialogActivity;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.model.beans.BabyInfoExtraProperty;

public class ActivityAddTags extends Activity {
    private String imagePath = "";
    private ImageView image;
    private Activity activity;
    private TextView cancle_carmer, use_phone;
    /**
     * Request code for retaking when sytle is 1 or 2.
     */
    public static final int CameraRequestCode = 100086;
    private String uuid;
    private String id;
    String pid, cardName, phoneNumber;
    private BabyInfoExtraProperty info;
    private int sytle;
    /**
     * Set only by open. onClick starts the capture screen from this activity, so the result goes
     * to the caller and not to this screen, which finishes. Starting this screen without open
     * leaves the value from an earlier call.
     */
    private static Activity mactivity;
    /**
     * Request code for retaking in every mode other than 1 and 2.
     */
    public static final int mCameraRequestCode = 100088;

    /**
     * Puts the id under BABY_ID, which onCreate reads only when sytle is not 2.
     */
    public static void open(Activity activity, String imagePath, String id, int sytle) {
        mactivity = activity;
        Intent intent = new Intent(activity, ActivityAddTags.class);
        intent.putExtra(Contant.PATH, imagePath);
        intent.putExtra(Contant.BABY_ID, id);
        intent.putExtra(Contant.CARMER, sytle);
        activity.startActivity(intent);
    }

    /**
     * Puts the card name and phone number under their own keys, which onCreate reads only when
     * sytle is 2.
     */
    public static void open(Activity activity, String imagePath, String id, String carName, String phoneNumber, int sytle) {
        mactivity = activity;
        Intent intent = new Intent(activity, ActivityAddTags.class);
        intent.putExtra(Contant.PATH, imagePath);
        intent.putExtra(Contant.ID, id);
        intent.putExtra(Contant.CARDNAME, carName);
        intent.putExtra(Contant.PHONENUMBER, phoneNumber);
        intent.putExtra(Contant.CARMER, sytle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        setContentView(R.layout.activity_add_tags);
        info = new BabyInfoExtraProperty();

        if (getIntent() != null) {
            Intent intent = getIntent();
            imagePath = intent.getStringExtra(Contant.PATH);
            // A missing extra gives 0, which takes the else branch: the baby id is read, and
            // retaking uses mCameraRequestCode.
            sytle = intent.getIntExtra(Contant.CARMER, 0);
            if (sytle == 2) {
                id = intent.getStringExtra(Contant.ID);
                cardName = intent.getStringExtra(Contant.CARDNAME);
                phoneNumber = intent.getStringExtra(Contant.PHONENUMBER);
            } else {

                uuid = intent.getStringExtra(Contant.BABY_ID);
            }
        }
        // initViews uses the image view that getViews looks up, so this order is required.
        getViews();
        initViews();
    }

    protected void getViews() {
        image = (ImageView) this.findViewById(R.id.image);
        cancle_carmer = (TextView) this.findViewById(R.id.cancle_carmer);
        use_phone = (TextView) this.findViewById(R.id.use_phone);
        cancle_carmer.setOnClickListener(onClickListener);
        use_phone.setOnClickListener(onClickListener);
    }
    public Bitmap bitmap;

    protected void initViews() {
        // Kept in a field so that onDestroy can recycle it.
        bitmap = BitmapUtil.loadBitmap(imagePath, activity);
        image.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check keeps the bitmap from being recycled twice. Recycling frees its
        // pixel memory before the activity goes away.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        super.onDestroy();
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancle_carmer:
                    // Modes 1 and 2 share CameraRequestCode, and other modes use
                    // mCameraRequestCode, so the caller's onActivityResult can tell them apart.
                    if (sytle == 2) {
                        Intent intent = new Intent(mactivity, ActivityCapture.class);
                        mactivity.startActivityForResult(intent, CameraRequestCode);
                        finish();
                    } else if (sytle == 1) {
                        Intent intent = new Intent(mactivity, ActivityCapture.class);
                        mactivity.startActivityForResult(intent, CameraRequestCode);
                        finish();
                    } else {
                        Intent myintent = new Intent(mactivity, ActivityCapture.class);
                        mactivity.startActivityForResult(myintent, mCameraRequestCode);
                        finish();
                    }
                    break;
                // All three branches make the same call, because goToEditFootprints checks sytle
                // itself.
                case R.id.use_phone:
                    if (sytle == 1) {
                        goToEditFootprints();
                    } else if (sytle == 2) {
                        goToEditFootprints();
                    } else {
                        goToEditFootprints();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the dialog by mode: 1 gives dialog_type2 with the baby id, 2 gives dialog_type5 with
     * the id, card name and phone, and any other value gives dialog_type6 with the baby id. For
     * example, sytle 0 opens dialog_type6.
     */
    private void goToEditFootprints() {
        Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
        if (sytle == 1) {
            intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type2);
            intent.putExtra(Contant.BABY_ID, uuid);
        } else if (sytle == 2) {
            intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type5);
            intent.putExtra(Contant.ID, id);
            intent.putExtra(Contant.CARDNAME, cardName);
            intent.putExtra(Contant.PHONENUMBER, phoneNumber);
        } else {
            intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type6);
            intent.putExtra(Contant.BABY_ID, uuid);
        }
        // The image path is passed in every mode.
        intent.putExtra(Contant.PATH, imagePath);

        startActivity(intent);
        // Finishing removes the preview from the back stack, so Back from the dialog does not
        // return here.
        finish();
    }
}
