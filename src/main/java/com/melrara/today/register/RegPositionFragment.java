/*
 * Sets the member's position as the last registration step. The GPS button hands the activity and
 * this fragment, as a LocationListener, to PositionActivity.requestPosition. A fix then arrives in
 * onLocationChanged, which geocodes it, stores the place in RegisterActivity's static fields and
 * shows it. When RegisterActivity receives the location permission answer or the return from
 * location settings, it calls this fragment, which retries the same GPS path. Validate refuses
 * until a city is known and then asks RegisterActivity to register. Location updates are removed
 * before the views are unbound.
 */
package com.melrara.today.register;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.melrara.today.R;
import com.melrara.today.activity.PositionActivity;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;

/**
 * Last registration step: the position by GPS, named by the Geocoder, goes to the RegisterActivity
 * static fields, and validate registers the member. The permission and location settings answers
 * reach this page through RegisterActivity.
 */
public class RegPositionFragment extends Fragment implements LocationListener {

    @BindView(R.id.position_gps)
    ImageButton buttGps;
    @BindView(R.id.map_txt_posiiton)
    TextView mTxtPosition;
    @BindView(R.id.act_pos_btn_validate)
    Button buttValidate;
    @BindView(R.id.menu_profile_img)
    ImageView imgPin;
    @BindView(R.id.map)
    MapView mMapView;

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

    public RegPositionFragment() {
        // Required empty public constructor
    }

    public static RegPositionFragment newInstance(String param1, String param2) {
        return new RegPositionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_position, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending single update must not reach the unbound views.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        unbinder.unbind();
    }

    @OnClick(R.id.position_gps)
    public void buttGPSClick() {
        // Every retry path calls back into this method, so the permission and settings checks in
        // PositionActivity run again on each attempt.
        PositionActivity.requestPosition(getActivity(), this);
    }

    /**
     * Every result RegisterActivity receives comes here; only the location settings one is ours.
     */
    public void onGpsSettingsResult(int requestCode, int resultCode, Intent data) {
        // The retry happens whatever resultCode is, since requestPosition checks the settings
        // again.
        if (requestCode == PositionActivity.REQUEST_GPS_SETTINGS) {
            buttGPSClick();
        }
    }

    /**
     * Every permission answer but the photo one comes here; only the location one is ours.
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // A denied answer leaves the position unset, so validate keeps showing the empty-field
        // message.
        if (requestCode == PositionActivity.REQUEST_LOCATION
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            buttGPSClick();
        }
    }

    @OnClick(R.id.act_pos_btn_validate)
    public void buttValidateClick() {
        // On this page city is written together with latitude, longitude and country, so a
        // non-empty city means a geocoded fix was stored.
        if (RegisterActivity.city == null || RegisterActivity.city.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.Message_empty), Toast.LENGTH_SHORT).show();
        } else {
            ((RegisterActivity) getActivity()).registerUSer();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null address or one without a locality keeps any earlier values and only shows the
        // unknown-position toast.
        Address address = PositionActivity.getAddress(getActivity(), location);
        if (address != null && address.getLocality() != null) {
            RegisterActivity.latitude = location.getLatitude();
            RegisterActivity.longitude = location.getLongitude();
            RegisterActivity.city = address.getLocality();
            RegisterActivity.country = address.getCountryName();
            // country may be null; for example, city "Lyon" with no country shows "Lyon", and with
            // a country it shows "Lyon, France".
            mTxtPosition.setText(RegisterActivity.country != null
                    ? RegisterActivity.city + ", " + RegisterActivity.country : RegisterActivity.city);
        } else {
            Toast.makeText(getActivity(), getString(R.string.position_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Provider status changes are ignored; only fixes delivered to onLocationChanged matter.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
