/*
 * Lets the user edit their nickname, gender and avatar. On create it fetches the "personal" user
 * info, keeps it in mUserInfo and fills the views through refreshUserInfo. A gender pick is
 * written into mUserInfo, and submitting posts the nickname and that gender as JSON; on success it
 * saves the object to UserSession, sets RESULT_OK and finishes. Picking an image runs an Rx chain:
 * it decodes a downsampled bitmap and turns it upright using EXIF, writes it as a JPEG to the
 * cache, uploads it as multipart, then stores the returned avatar in mUserInfo and refreshes.
 * onDestroy cancels the pending fetch and the avatar chain; a dialog cancel stops only the chain.
 */
package com.talriria.app.ui.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.talriria.app.ui.BaseActivity;
import com.talriria.sharpuser.bean.AvatarMediaData;
import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.fyber.fairbid.sdk.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

import app.util.AppSession;
import app.util.ImageUtils;

import app.config.CancelableCall;
import app.config.GsonResponseParser;

import app.callback.ResultCallback;

import app.user.AccountHelper;
import app.user.ApiRequest;
import app.user.UserApi;
import app.user.UserSession;

import ad.support.NetworkUtils;

import http.HttpClient;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import mainthread.MainScheduler;

import schedulers.IoScheduler;

import rx.Rx;

import upload.Multipart;

import transfer.Settings;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult uses this request code to spot the image picker result; results with any
     * other code are ignored.
     */
    private static final int RQ_SELECT_MEDIA = 1;
    /**
     * Pixel bound for both width and height passed to calculateInSampleSize, so a picked photo is
     * downsampled while it is decoded, not after.
     */
    private static final int MAX_EDIT_IMAGE_WIDTH = 1000;

    private HeadPortraitView headPortraitView;
    private EditText edtNickname;
    private TextView tvGender;

    /**
     * Handle of the user-info fetch. It is non-null only while that request may still be running,
     * so onDestroy can cancel it; every callback clears it.
     */
    private CancelableCall mUserInfoHttp;
    /**
     * Fetched user info, null until the fetch succeeds. Submit, the gender dialog and
     * refreshUserInfo return early while it is null. The gender dialog and the avatar upload
     * change it in place.
     */
    private UserInfoBean mUserInfo;
    /**
     * Subscription of the latest avatar chain. Each changeAvatar call replaces it; onDestroy and
     * onCancel dispose of it.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_jacket);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        headPortraitView = findViewById(R.id.head_portrait);
        edtNickname = findViewById(R.id.etName);
        tvGender = findViewById(R.id.tvGender);

        headPortraitView.setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.iv_edit_back).setOnClickListener(this);
        findViewById(R.id.iv_transform_true).setOnClickListener(this);
        findViewById(R.id.llGender).setOnClickListener(this);

        // All views are bound before the fetch starts, so refreshUserInfo can fill them whenever
        // the response arrives.
        fetchUseInfo();

    }

    private void fetchUseInfo() {
        mUserInfoHttp = UserApi.getUserInfo("personal", new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                mUserInfoHttp = null;
                // A response that arrives after the screen is destroyed is dropped, so the views
                // of a dead activity are not touched.
                if (mDestoryed) return;
                mUserInfo = data;
                refreshUserInfo();
            }

            @Override
            public void onError(int statusCode, String reason) {
                // On failure mUserInfo stays null, so submit and the gender dialog do nothing on
                // this screen.
                mUserInfoHttp = null;
            }

            @Override
            public void onComplete() {
                mUserInfoHttp = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels only a request still in flight; the callbacks clear the field once a request
        // finishes.
        if (mUserInfoHttp != null) {
            mUserInfoHttp.cancel();
            mUserInfoHttp = null;
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Returns early when no avatar chain is running or it is already disposed; otherwise the
        // cancel stops the pending decode and upload.
        if (mDisposable == null ||mDisposable.isDisposed()) return;
        mDisposable.dispose();
        mDisposable = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSubmit) {
            modifyJacketInfo();
        } else if (view.getId() == R.id.iv_edit_back || view == headPortraitView) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, RQ_SELECT_MEDIA);
        } else if (view.getId() == R.id.iv_transform_true) {
            // Focuses the field and puts the cursor after the current text; for "Alice" the
            // selection becomes 5.
            edtNickname.requestFocus();
            if(edtNickname.getText() != null) {
                edtNickname.setSelection(edtNickname.getText().length());
            }
        } else if (view.getId() == R.id.llGender) {
            showSelectGenderDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == RQ_SELECT_MEDIA) {
                Uri selectedMedia = data.getData();
                // The URI is passed on as a string. loadBitmap decodes content: and file: URLs;
                // any other scheme ends in its "bitmap null." error.
                String content = selectedMedia.toString();
                changeAvatar(this, content);
            }
        }
    }

    private void modifyJacketInfo() {
        // The check runs on the untrimmed text. Input of only spaces passes, trims to an empty
        // nickname, and is then left out of the request params below.
        if (TextUtils.isEmpty(edtNickname.getText().toString())) {
            return;
        }
        if (mUserInfo == null) {
            return;
        }
        final String nickname = edtNickname.getText().toString().trim();

        // Gender is read from mUserInfo, where the gender dialog stores the pick; the text of
        // tvGender is never used.
        final String gender = mUserInfo.getAccount().getGender();

        ResultCallback<EmptyBean> callback = new ResultCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                // The local copy takes the new nickname only after the server accepts it. The
                // updated object then goes to UserSession, and RESULT_OK tells the caller that the
                // profile changed.
                if (mDestoryed) return;
                mUserInfo.getAccount().setNickname(nickname);
                UserSession.setUserInfo(mUserInfo);
                setResult(RESULT_OK);
                finish();
                Toast.makeText(EditUserInfoActivity.this, R.string.toast_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int statusCode, String reason) {
                if (mDestoryed) return;
                // Shows the server's reason when one is given, otherwise the generic save-failed
                // text.
                if(!TextUtils.isEmpty(reason)){
                    Toast.makeText(EditUserInfoActivity.this, reason, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(EditUserInfoActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                if (mDestoryed) return;
                Toast.makeText(EditUserInfoActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        };

        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/users/update_info");
        ApiRequest request = new ApiRequest(url);

        // Empty values are left out, so the server gets only the fields that have a value. For
        // example, an account with no gender sends only the nickname.
        if (!TextUtils.isEmpty(nickname)) {
            request.params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(gender)) {
            request.params.put("gender", gender);
        }

        // The body is the JSON form of ApiRequest. The reply is parsed as EmptyBean, so only
        // success or failure matters.
        HttpClient.post(request.url, request.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);

    }

    private void refreshUserInfo() {

        // These two guards keep a missing response or a missing account section away from the view
        // setters below.
        if (mUserInfo == null){
            return;
        }

        UserInfoBean.AccountInfo accountInfo = mUserInfo.getAccount();
        if (accountInfo == null) {
            return;
        }

        headPortraitView.loadAvatar(AppSession.toUser(mUserInfo), true);
        edtNickname.setText(accountInfo.getNickname());

        // Only the exact strings "male" and "female" are matched; null or any other value shows
        // the unknown label.
        if ("male".equals((accountInfo.getGender()))) {
            tvGender.setText(R.string.male);
        } else if ("female".equals(accountInfo.getGender())) {
            tvGender.setText(R.string.female);
        } else {
            tvGender.setText(R.string.unknown);
        }
    }

    private void showSelectGenderDialog() {

        if (this.mUserInfo == null) {
            return;
        }

        // The item indexes match `which` in the listener: 0 is male, 1 is female.
        String[] items = new String[2];

        items[0] = getString(R.string.male);
        items[1] = getString(R.string.female);

        new AlertDialog.Builder(this)
                .setTitle(R.string.unknown)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        mUserInfo.getAccount().setGender("male");
                    }else if (which == 1) {
                        mUserInfo.getAccount().setGender("female");
                    }
                    // The typed nickname is copied into mUserInfo first, because refreshUserInfo
                    // sets edtNickname back from mUserInfo. Without this, unsaved typing would be
                    // replaced by the old nickname.
                    mUserInfo.getAccount().setNickname(edtNickname.getText().toString());
                    refreshUserInfo();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    /**
     * The gender dialog's item click, as DialogClickListener kind 0 calls it: 0 is male, 1 female.
     */
    public static void onGenderSelected(EditUserInfoActivity activity, DialogInterface dialog, int which) {
        // The caller must make sure activity.mUserInfo and its account are non-null, because this
        // method reads them without a check.
        if (which == 0) {
            activity.mUserInfo.getAccount().setGender("male");
        } else if (which == 1) {
            activity.mUserInfo.getAccount().setGender("female");
        }
        // Saves the typed text before the refresh, as the dialog lambda does, so the setText in
        // refreshUserInfo keeps it.
        activity.mUserInfo.getAccount().setNickname(activity.edtNickname.getText().toString());
        activity.refreshUserInfo();
    }

    /**
     * 换个头像
     */
    public void changeAvatar(Context context, String uri) {
        // An empty URI starts nothing. Each later call stores its new chain's subscription in
        // mDisposable.
        if (TextUtils.isEmpty(uri)) return;

        // observeOn moves the results to the main thread before the subscribe callbacks touch
        // views. An error at any step (decode, file write or upload) reaches onAvatarError.
        mDisposable = loadBitmap(context, uri)
                .flatMap(bitmap -> saveBitmap(context, bitmap))
                .flatMap(EditUserInfoActivity::uploadAvatar)
                .observeOn(MainScheduler.mainThread())
                .subscribe(avatar -> onAvatarUploaded(EditUserInfoActivity.this, avatar),
                        throwable -> onAvatarError(EditUserInfoActivity.this, throwable));
    }

    public static Observable<String> saveBitmap(Context context, Bitmap bitmap) {
        return new Rx<String>(emitter -> {
            // Create file, save bitmap to it, provide path
            File file = new File(context.getExternalCacheDir(), "upload_avatar");
            try {
                OutputStream stream = new FileOutputStream(file);
                // JPEG at quality 100; the image is made smaller only by the sampling in
                // loadBitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();

                emitter.onSuccess(file.getAbsolutePath());
            } catch (IOException e) {
                // An IOException from creating or writing the file becomes the chain's error
                // instead of a path.
                emitter.onError(e);
            }
        });
    }

    private static Observable<Bitmap> loadBitmap(Context context, String url) {
        return new Rx<Bitmap>(emitter -> {
            Uri contentUri = Uri.parse(url);
            Bitmap bitmap = null;
            if (URLUtil.isContentUrl(url)) {
                ContentResolver cr = context.getContentResolver();

                InputStream stream = null;
                InputStream stream2 = null;
                try {
                    // Two streams are needed: the first decode only reads the image header and
                    // uses up this stream, so the real decode opens a fresh one.
                    stream2 = cr.openInputStream(contentUri);

                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // 先使用inJustDecodeBounds获得原图大小
                    op.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                    // returns no bitmap.
                    BitmapFactory.decodeStream(stream2, null, op);

                    // 然后选定新的sampleSize
                    op.inSampleSize = ImageUtils.calculateInSampleSize(op,
                            MAX_EDIT_IMAGE_WIDTH, MAX_EDIT_IMAGE_WIDTH);
                    // BitmapFactory divides each side by inSampleSize. If the helper returns 4, a
                    // 4000x3000 photo decodes to 1000x750.
                    op.inJustDecodeBounds = false;

                    stream = cr.openInputStream(contentUri);
                    bitmap = BitmapFactory.decodeStream(stream, null, op);
                } catch (Throwable e) {
                    if (stream2 != null) {
                        try {
                            stream2.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    throw e;
                }
                if (stream2 != null) {
                    try {
                        stream2.close();
                    } catch (IOException ignored) {
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }

                // 旋转图片
                if (bitmap != null) {
                    // Reading EXIF from a FileDescriptor needs API 24 (N) or later. On older
                    // devices a content image keeps the orientation it was decoded with.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            try {
                                // If no descriptor can be opened, the image is left unturned
                                // instead of failing.
                                parcelFileDescriptor = cr.openFileDescriptor(contentUri, "r");
                            } catch (FileNotFoundException ignored) {
                            }
                            if (parcelFileDescriptor != null) {
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                ExifInterface exif = new ExifInterface(fileDescriptor);
                                // A missing tag is read as NORMAL. NORMAL and values without a
                                // case below (such as transpose or transverse) leave the bitmap
                                // unchanged.
                                int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                Bitmap newBitmap = null;
                                switch (result) {
                                    case ExifInterface.ORIENTATION_NORMAL:
                                        break;
                                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                        newBitmap = ImageUtils.flip(bitmap, true, false);
                                        break;
                                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                        newBitmap = ImageUtils.flip(bitmap, false, true);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        newBitmap = ImageUtils.rotate(bitmap, 90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        newBitmap = ImageUtils.rotate(bitmap, 180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        newBitmap = ImageUtils.rotate(bitmap, 270);
                                        break;
                                }
                                // The bitmap is replaced only when a flip or rotation produced a
                                // new one.
                                if (newBitmap != null) {
                                    bitmap = newBitmap;
                                }
                            }
                        } catch (Exception e) {
                            // Any error while reading EXIF or turning the image is logged, and the
                            // unturned bitmap is kept.
                            e.printStackTrace();
                        } finally {
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }
            } else if (URLUtil.isFileUrl(url)) {
                String path = contentUri.getPath();
                // A file URL without a path leaves bitmap null, which ends in the "bitmap null."
                // error below.
                if (path != null) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // 先使用inJustDecodeBounds获得原图大小
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, op);

                    // 然后选定新的sampleSize
                    op.inSampleSize = ImageUtils.calculateInSampleSize(op,
                            MAX_EDIT_IMAGE_WIDTH, MAX_EDIT_IMAGE_WIDTH);
                    op.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeFile(path, op);
                }

                // 旋转图片
                if (bitmap != null) {
                    ExifInterface exif;
                    try {
                        // path is non-null here, because bitmap is set only inside the path check
                        // above.
                        exif = new ExifInterface(path);
                        int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Bitmap newBitmap = null;
                        switch (result) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                newBitmap = ImageUtils.flip(bitmap, true, false);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                newBitmap = ImageUtils.flip(bitmap, false, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                newBitmap = ImageUtils.rotate(bitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                newBitmap = ImageUtils.rotate(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                newBitmap = ImageUtils.rotate(bitmap, 270);
                                break;
                        }
                        if (newBitmap != null) {
                            bitmap = newBitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Emits exactly one result: the bitmap, or one error that covers unsupported schemes
            // and failed decodes.
            if (bitmap != null) {
                emitter.onSuccess(bitmap);
            } else {
                emitter.onError(new Throwable("bitmap null."));
            }
        }).subscribeOn(IoScheduler.IO);
    }

    public static Observable<String> uploadAvatar(String path) {
        return new Rx<String>(emitter -> {
            // path is the cached JPEG that saveBitmap produced.
            File uploadFile = new File(path);
            String uploadUrl = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/users/update_avatar");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "*/*");
            headers.put("Accept-Encoding", "gzip");
            NetworkUtils.logSize(uploadFile.length());

            AvatarMediaData data = null;
            try {
                // The form holds the image file plus the uid, product name and login token as text
                // fields.
                Multipart.Part[] parts
                        = {new Multipart.FilePart("image", uploadFile),
                        new Multipart.StringPart("uid", AccountHelper.getUserId()),
                        new Multipart.StringPart("product", AccountHelper.getProductName()),
                        new Multipart.StringPart("access_token", AccountHelper.getLoginToken())
                };
                // Allows at most two attempts, and only an IOException from the request uses one
                // up.
                int retryTimes = 2;
                Settings settings = new Settings();

                // boundary: "----" followed by 30 random letters and digits
                Random random = new Random(System.currentTimeMillis());
                // Capacity 34 is the 4 dashes plus 30 characters. The alphabet string holds 26 +
                // 26 + 10 = 62 characters, so nextInt(62) can pick any of them.
                StringBuffer buffer = new StringBuffer(34);
                buffer.append("----");
                for (int i = 0; i < 30; i++) {
                    buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                            .charAt(random.nextInt(62)));
                }
                String boundary = buffer.toString();
                // The same boundary goes into the header and into Multipart.request, so the part
                // delimiters in the body match the header.
                headers.put("Content-Type",
                        String.format("multipart/form-data; boundary=%s", boundary));

                // retry the request only on I/O failures
                IOException lastException = null;
                // Trace: an IOException on attempt 1 leaves retryTimes at 1 and loops again; a
                // second one leaves it at 0 and ends the loop. Any response, even one with a
                // non-zero code, breaks out without a retry.
                while (retryTimes > 0) {
                    Multipart.Response response;
                    try {
                        response = Multipart.request("POST",
                                uploadUrl, headers, boundary, parts, settings);
                    } catch (IOException e) {
                        lastException = e;
                        retryTimes--;
                        continue;
                    }
                    String jsonBody = (String) response.body;

                    // 取出data字段用于解析
                    JsonElement jsonElement = new JsonParser().parse(jsonBody);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonElement codeElem = jsonObject.get("code");
                    // A body that is not an object, or that has no "code", throws here and is
                    // caught below. A non-zero code leaves data null.
                    int code = codeElem.getAsInt();
                    if (code == 0) {// 当前0为成功
                        data = new GsonResponseParser<>(AvatarMediaData.class, "data").parse(jsonElement);
                    }
                    break;
                }
                // retryTimes reaches 0 only after two I/O failures. The throw is caught right
                // below, like parse errors, so every failure ends with data null.
                if (retryTimes == 0) {
                    throw lastException;
                }
            } catch (Exception ignored) {
            }

            // Success needs parsed data with a non-null avatar string, and that string is what the
            // chain emits. Every other outcome becomes one generic error.
            if (data != null && data.getAvatar() != null) {
                String avatar = data.getAvatar();
                emitter.onSuccess(avatar);
            } else {
                emitter.onError(new Throwable("upload avatar failed."));
            }
        });
    }

    public static void onAvatarUploaded(EditUserInfoActivity activity, String avatar) {
        // If the fetch has not finished, mUserInfo is null. Then the avatar is not stored and
        // refreshUserInfo returns without changes.
        if (activity.mUserInfo != null) {
            activity.mUserInfo.getAccount().setAvatar(avatar);
        }
        activity.refreshUserInfo();
    }

    public static void onAvatarError(EditUserInfoActivity activity, Throwable throwable) {
        // Every chain failure shows the same save-failed toast; the throwable is not looked at.
        Toast.makeText(activity, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();

    }


}
