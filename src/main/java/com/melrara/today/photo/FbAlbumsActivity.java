/*
 * Lists the signed-in Facebook user's photo albums and passes a picture picked from one of them
 * back to the caller. onCreate binds the views and, only when the current access token is live and
 * holds the user_photos permission, starts an async Graph request for the user's albums. The
 * callback parses the response's data array into FbAlbum objects with Gson, fills the list and
 * hides the progress bar. Tapping an album opens FbGridPicturesActivity for a result with request
 * code 401. A RESULT_OK from that screen is handed straight back with setResult, and this activity
 * then finishes.
 */
package com.melrara.today.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.today.R;
import com.melrara.today.adapter.ListAlbumsAdapter;
import com.melrara.today.models.FbAlbum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* class to display albums from facebook library
* */
public class FbAlbumsActivity extends FragmentActivity {

    /**
     * Fully qualified class name, used as the log tag for parse errors.
     */
    private final String TAG = getClass().getName();

    @BindView(R.id.fb_album_list_view)
    ListView listViewAlbums;

    @BindView(R.id.fb_album_progress)
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_albums);
        ButterKnife.bind(this);
        // get access token
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a live token that grants user_photos no request is made, so the list stays empty
        // and the progress bar keeps showing.
        if (accessToken != null && !accessToken.isExpired()
                && accessToken.getPermissions() != null
                && accessToken.getPermissions().contains("user_photos")) {
            // retrieve albums
            facebookGetAlbums(accessToken.getUserId(), accessToken);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // update pic name and link from grid pictures
        if (resultCode == RESULT_OK && requestCode == 401) {
            // Forwards the chosen picture's data unchanged to whoever started this activity before
            // closing it.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * function update album list
     *
     * @param listAlbums: list album for adapter
     */
    private void updateListAlbums(final ArrayList<FbAlbum> listAlbums) {
        ListAlbumsAdapter listAlbumsAdapter = new ListAlbumsAdapter(getApplicationContext(), listAlbums);
        listViewAlbums.setAdapter(listAlbumsAdapter);
        listViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, and its id and
                // name travel to the grid screen as the ID_ALBUM and NAME_ALBUM extras.
                FbAlbum fbAlbum = listAlbums.get(position);
                Intent intent = new Intent(FbAlbumsActivity.this, FbGridPicturesActivity.class);
                intent.putExtra("ID_ALBUM", fbAlbum.getId());
                intent.putExtra("NAME_ALBUM", fbAlbum.getName());
                startActivityForResult(intent, 401);
            }
        });
    }

    /**
     * function list albums of facebook user
     *
     * @param userId:  user id
     * @param session: facebook session
     */
    private void facebookGetAlbums(String userId, AccessToken session) {
        // id, name, count
        Bundle parameters = new Bundle();
        // Restricts each album in the response to its id, name and count.
        parameters.putString("fields", "id, name, count");
        new GraphRequest(
                session,
                "/" + userId + "/albums",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) /* handle the result */
                    {
                        // Null when the request failed and no JSON body came back; albums then
                        // stays the empty list.
                        JSONObject json = response.getJSONObject();
                        Gson gson = new Gson();
                        ArrayList<FbAlbum> albums = new ArrayList<>();
                        // no JSON body on a failed request
                        if (json != null) {
                            try {
                                // The data array is turned back into a string so Gson can map it,
                                // through the TypeToken below, to a typed list of FbAlbum.
                                String jsonOutput = json.getJSONArray("data").toString();
                                Type listType = new TypeToken<List<FbAlbum>>() {}.getType();
                                albums = gson.fromJson(jsonOutput, listType);
                            } catch (JSONException e) {
                                // A missing data array is only logged, and albums stays the empty
                                // list.
                                Log.d(TAG, e.getMessage());
                            }
                        }
                        // The null check covers Gson returning null; with no albums only the
                        // spinner is hidden and the list is left without an adapter.
                        if(albums == null || albums.size() == 0){
                            progressBar.setVisibility(View.GONE);
                        }else {
                            updateListAlbums(albums);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
        ).executeAsync();
    }
}
