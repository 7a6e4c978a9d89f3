/*
 * Shows the photos of one Facebook album in a three-column grid and returns the tapped photo's
 * name and source link as the activity result. The album id and name arrive as the ID_ALBUM and
 * NAME_ALBUM intent extras, and mAlbumId keeps the id for the later Graph request. With a live
 * token that carries user_photos, onCreate starts an async request for the album's photos. Its
 * callback parses the data array with Gson into FbPicture objects, fills the grid and hides the
 * progress bar. Without that permission a dialog is shown instead. A tap sets RESULT_OK with
 * PIC_NAME and PIC_LINK and finishes the activity.
 */
package com.melrara.today.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.today.R;
import com.melrara.today.adapter.GridPicturesAdapter;
import com.melrara.today.models.FbAlbum;
import com.melrara.today.models.FbPicture;
import com.melrara.today.views.MyAlertDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Class display pictures from facebook album
* */
public class FbGridPicturesActivity extends FragmentActivity {

    @BindView(R.id.fb_album_grid_view)
    GridView gridViewPictures;

    @BindView(R.id.fb_album_progress)
    ProgressBar progressBar;

    @BindView(R.id.grid_pic_title)
    TextView txtTitle;


    private final String TAG = getClass().getName();

    /**
     * Empty until the ID_ALBUM extra is read; it forms the path of the photos request.
     */
    private String mAlbumId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_grid_pictures);
        ButterKnife.bind(this);
        // get data from FbAlbumActivity
        Intent intent = getIntent();
        String albumId = intent.getStringExtra("ID_ALBUM");
        String albumName = intent.getStringExtra("NAME_ALBUM");
        // Without an album id the activity is finished with RESULT_CANCELED, but the rest of
        // onCreate still runs.
        if (albumId != null) {
            mAlbumId = albumId;
        } else {
            finish();
            setResult(RESULT_CANCELED);
        }
        if (albumName != null) {
            txtTitle.setText(albumName);
        }
        // get access token
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token or an expired one nothing is requested and no dialog appears, so the
        // progress bar stays up.
        if (accessToken != null && !accessToken.isExpired()) {
            if (accessToken.getPermissions() != null && accessToken.getPermissions().contains("user_photos")) {
                // get pictures lists
                facebookGetProfilePictures(accessToken.getUserId(), accessToken);
            } else {
                // The token lacks user_photos, so the user gets the no-permission dialog and no
                // request is made.
                showDialog();
            }
        }
    }


    /**
     * function update picture on grid
     *
     * @param listPictures: list pictures
     */
    private void updateGridProfilePictures(final ArrayList<FbPicture> listPictures) {
        GridPicturesAdapter gridFbPictureAdapter = new GridPicturesAdapter(getApplicationContext(), listPictures);
        gridViewPictures.setAdapter(gridFbPictureAdapter);
        // Fixed at three columns, whatever the screen width.
        gridViewPictures.setNumColumns(3);
        gridViewPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from.
                FbPicture fbPic = listPictures.get(position);
                Intent data = new Intent();
                // PIC_NAME and PIC_LINK are the keys the album screen forwards to its caller;
                // PIC_LINK holds the picture's source field.
                data.putExtra("PIC_NAME", fbPic.getName());
                data.putExtra("PIC_LINK", fbPic.getSource());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    // show dialog if no permission
    private void showDialog() {
        DialogFragment newFragment = MyAlertDialogFragment
                .newInstance(R.string.nopermission_title, R.string.nopermission_message);
        // The dialog is added through the support fragment manager under the tag "dialog".
        newFragment.show(getSupportFragmentManager(), "dialog");
    }


    /**
     * function list pictures of facebook album
     *
     * @param userId:  user id
     * @param session: facebook session
     */
    private void facebookGetProfilePictures(String userId, AccessToken session) {
        Bundle parameters = new Bundle();
        // Asks only for url and source for each photo; source becomes the link returned on a tap.
        parameters.putString("fields", "url,source");
        // The path is the album id plus /photos, so it relies on mAlbumId having been set in
        // onCreate.
        new GraphRequest(
                session,
                mAlbumId + "/photos",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) /* handle the result */
                    {
                        // The whole response is logged, error responses included.
                        Log.d(TAG, response.toString());
                        // A failed request gives no JSON body; then nothing is shown and the
                        // progress bar stays visible.
                        if (response.getJSONObject() != null) {
                            JSONObject json = response.getJSONObject();
                            Gson gson = new Gson();
                            ArrayList<FbPicture> pictures = new ArrayList<>();
                            try {
                                String jsonOutput = json.getJSONArray("data").toString();
                                Type listType = new TypeToken<List<FbPicture>>() {
                                }.getType();
                                pictures = gson.fromJson(jsonOutput, listType);
                            } catch (JSONException e) {
                                // A missing data array is only logged, leaving pictures as the
                                // empty list, so the grid is set with no items.
                                Log.d(TAG, e.getMessage());
                            }
                            updateGridProfilePictures(pictures);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
        ).executeAsync();
    }

    private void facebookGetAlbums(String userId, AccessToken session) {
        new GraphRequest(
                session,
                "/" + userId + "/albums",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) /* handle the result */
                    {
                        Log.d(TAG, response.toString());
                        JSONObject json = response.getJSONObject();
                        Gson gson = new Gson();
                        ArrayList<FbAlbum> albums = new ArrayList<>();
                        try {
                            String jsonOutput = json.getJSONArray("data").toString();
                            Type listType = new TypeToken<List<FbAlbum>>() {
                            }.getType();
                            albums = gson.fromJson(jsonOutput, listType);
                        } catch (JSONException e) {
                        }
                    }
                }
        ).executeAsync();
    }
}
