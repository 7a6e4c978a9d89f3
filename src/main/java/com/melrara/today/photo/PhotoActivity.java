/*
 * Shows the current member's pictures in a three-column grid, built from the global user and not
 * fetched here. Each action on a picture, and each upload from the gallery or a Facebook link,
 * goes through send(). Send() shows the progress bar, parses the answer as a member, stores that
 * member globally and rebuilds the list from it. Request codes route the permission answer and the
 * two picker results back into onRequestPermissionsResult and onActivityResult.
 */
package com.melrara.today.photo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.melrara.today.R;
import com.melrara.today.adapter.PhotoAdapter;
import com.melrara.today.interfaces.OnPhotoDeleteListner;
import com.melrara.today.models.Picture;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's pictures: delete one, make one the main picture, add one from the gallery or from
 * a Facebook album. Every answer carries the updated member, which replaces the global user and
 * refreshes the list. AccountFragment (request code 400) rereads the user when this screen closes.
 */
public class PhotoActivity extends AppCompatActivity implements OnPhotoDeleteListner {

    private static final int REQUEST_STORAGE = 402;
    private static final int REQUEST_GALLERY = 403;
    private static final int REQUEST_FACEBOOK = 404;

    /**
     * The adapter holds this same list, so updatePictures refills it in place instead of replacing
     * it.
     */
    private final List<Picture> mPictures = new ArrayList<>();
    private PhotoAdapter mAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        progressBar = (ProgressBar) findViewById(R.id.act_photo_progress);
        RecyclerView listPhotos = (RecyclerView) findViewById(R.id.act_photo_list);
        listPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotoAdapter(mPictures, this);
        listPhotos.setAdapter(mAdapter);
        findViewById(R.id.act_photo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.act_photo_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        // Fills the grid from the member already held in AppGlobalVars; no request is sent on
        // opening.
        updatePictures();
    }

    private void updatePictures() {
        mPictures.clear();
        User user = AppGlobalVars.getUser();
        // A missing user or picture list leaves the grid empty instead of failing.
        if (user != null && user.getPictures() != null)
            mPictures.addAll(user.getPictures());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoDeleted(int pos) {
        // pos indexes mPictures, which is the adapter's own list, so it picks the tapped picture;
        // only its id goes to the server.
        send(getService().removePicture(mPictures.get(pos).getId()));
    }

    @Override
    public void onPhotoFaorite(int pos) {
        send(getService().setMainPicture(mPictures.get(pos).getId()));
    }

    /**
     * Offers the two sources of a new picture: 0 the gallery, 1 the Facebook albums.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.photo_add_option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of photo_add_option is the gallery; any other index opens the Facebook
                // albums.
                if (which == 0) {
                    // Without storage permission the gallery opens from onRequestPermissionsResult
                    // once access is granted.
                    if (ContextCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PhotoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                    } else {
                        openGallery();
                    }
                } else {
                    // FbAlbumsActivity answers with the PIC_LINK picked in FbGridPicturesActivity.
                    startActivityForResult(new Intent(PhotoActivity.this, FbAlbumsActivity.class), REQUEST_FACEBOOK);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The window exists only after create(), so the animation is set between create() and
        // show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty answer does nothing; the member can tap add again.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            Bitmap bitmap = decodeImage(this, data.getData());
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Whatever format was picked is re-encoded as JPEG at quality 60 in memory before
                // upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), bos.toByteArray());
                // The part is sent under the form field "file", with the source's display name as
                // its file name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                        getFileName(this, data.getData()), requestFile);
                send(getService().uploadPicture(body));
            }
        } else if (requestCode == REQUEST_FACEBOOK && data.getStringExtra("PIC_LINK") != null) {
            // The Facebook image link is sent as text; the server fetches the picture, and nothing
            // is downloaded here.
            send(getService().uploadUrlPicture(data.getStringExtra("PIC_LINK")));
        }
    }

    private ApiInterface getService() {
        // A new service proxy is built for each call from the client ApiClient returns.
        return ApiClient.getClient(this).create(ApiInterface.class);
    }

    /**
     * Sends call and, when the answer carries the member, stores it and shows its pictures.
     */
    private void send(Call<ResponseBody> call) {
        // With two calls in flight, the first answer already hides the bar.
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                WsResponse wsResp = null;
                if (response != null && response.body() != null)
                    wsResp = RetrofitParser.parseUserResponse(response.body());
                // An empty body, a server error flag or an answer without a member all end in the
                // same connection-error message.
                if (wsResp != null && !wsResp.isHasError() && wsResp.getData() != null) {
                    // The global user is replaced first because updatePictures reads it from
                    // there.
                    AppGlobalVars.setUser((User) wsResp.getData());
                    updatePictures();
                } else {
                    PMDialog.dialogShowMessage(PhotoActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
                progressBar.setVisibility(View.GONE);
                PMDialog.dialogShowMessage(PhotoActivity.this, getString(R.string.connection_error));
            }
        });
    }

    /**
     * Reads the picture at uri; null when it cannot be read.
     */
    public static Bitmap decodeImage(Context context, Uri uri) {
        // Try-with-resources closes the stream on every path. A missing file raises
        // FileNotFoundException, which the IOException catch also handles, and decodeStream gives
        // null for data it cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d("decodeImage", e.toString());
            return null;
        }
    }

    /**
     * The display name of the picture at uri, else the last segment of uri.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        // The query can return null, so the cursor is checked first.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves name null, so the fallback below is used.
            if (cursor.moveToFirst())
                name = cursor.getString(0);
            cursor.close();
        }
        return name != null ? name : uri.getLastPathSegment();
    }
}
