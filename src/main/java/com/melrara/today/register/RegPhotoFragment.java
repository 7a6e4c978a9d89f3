/*
 * Picks a profile picture from the gallery for registration. A tap on the image either opens the
 * gallery at once or asks for storage permission through the activity. RegisterActivity routes the
 * permission answer back into requestPermission, which opens the gallery on a grant. The gallery
 * answer comes back to this fragment's onActivityResult, which decodes the picture through
 * PhotoActivity and shows it. It then records the file name and enables next, and RegisterActivity
 * later reads the bitmap back through getBitmapFromImgView.
 */
package com.melrara.today.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;
import com.melrara.today.photo.PhotoActivity;

/**
 * Registration step for the profile picture, picked from the gallery. The picture is shown in
 * userImg, whose bitmap RegisterActivity uploads, and its file name goes to RegisterActivity.photo.
 */
public class RegPhotoFragment extends Fragment {

    /**
     * RegisterActivity passes the answer to this request on to requestPermission().
     */
    static final int REQUEST_STORAGE = 1002;
    /**
     * Kept private because the gallery is started from the fragment, so its result is delivered
     * here rather than through RegisterActivity.
     */
    private static final int REQUEST_GALLERY = 1004;

    @BindView(R.id.fg_reg_img)
    ImageView userImg;

    private Unbinder unbinder;

    private OnRegisterDigitsCallback mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRegisterDigitsCallback) {
            mListener = (OnRegisterDigitsCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRegisterDigitsCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public RegPhotoFragment() {
        // Required empty public constructor
    }

    public static RegPhotoFragment newInstance(String param1, String param2) {
        return new RegPhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_photo, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * With the permission already granted, no request is made and the gallery opens directly.
     */
    @OnClick(R.id.fg_reg_img)
    public void buttImgClick() {
        // Asked through the activity, so the answer reaches RegisterActivity with REQUEST_STORAGE.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            openGallery();
        }
    }

    /**
     * A denied answer, or an empty result from an interrupted request, does nothing; the member
     * can tap the image again to retry.
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the fragment, so onActivityResult below receives the answer with
        // REQUEST_GALLERY.
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without a URI is ignored, leaving any earlier picture,
        // name and next state unchanged.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Bitmap bitmap = PhotoActivity.decodeImage(getActivity(), uri);
            // userImg is null once the view is unbound, as when the answer arrives after
            // onDestroyView; a failed decode likewise stores nothing and leaves next as it was.
            if (bitmap != null && userImg != null) {
                userImg.setImageBitmap(bitmap);
                // The name is recorded only after the bitmap is shown, so RegisterActivity.photo
                // and the displayed picture come from the same pick.
                RegisterActivity.photo = PhotoActivity.getFileName(getActivity(), uri);
                mListener.onDigitNextEnabled();
            }
        }
    }

    /**
     * The picture shown, or null while the view is gone or shows no bitmap.
     */
    public Bitmap getBitmapFromImgView() {
        // The instanceof test is false both for no drawable and for a non-bitmap one such as a
        // layout placeholder, giving null in both cases.
        if (userImg != null && userImg.getDrawable() instanceof BitmapDrawable)
            return ((BitmapDrawable) userImg.getDrawable()).getBitmap();
        return null;
    }
}
