package com.melrara.today.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.today.R;

import java.io.IOException;
import java.util.List;

/**
 * Finds the member's position by GPS and names it with the Geocoder. Validate returns it to the
 * caller (AccountFragment, request code 200) as POSITION_CITY, POSITION_COUNTRY, LAT and
 * POSITION_LONG.
 */
public class PositionActivity extends AppCompatActivity implements LocationListener {

    /**
     * Request codes of the location permission and of the location settings screen. The
     * registration wizard uses them too.
     */
    public static final int REQUEST_LOCATION = 1001;
    public static final int REQUEST_GPS_SETTINGS = 1003;

    // Public because InitPositionActivity, in another package, shares this screen and its binding
    // fills these fields.
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.position_gps)
    public ImageButton buttGps;
    @BindView(R.id.map_txt_posiiton)
    public TextView mTxtPosition;
    @BindView(R.id.act_pos_btn_validate)
    public Button buttValidate;
    @BindView(R.id.menu_profile_img)
    public ImageView imgPin;

    /**
     * Null until the Geocoder has named the position; validate stays disabled until then.
     */
    protected String city;
    protected String country;
    protected double latitude;
    protected double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        ButterKnife.bind(this);
        buttValidate.setEnabled(false);
        buttGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPosition(PositionActivity.this, PositionActivity.this);
            }
        });
        requestPosition(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a single update still pending, so it cannot reach the finished screen.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @OnClick(R.id.act_pos_btn_validate)
    public void buttValidateClick() {
        Intent data = new Intent();
        data.putExtra("POSITION_CITY", city);
        data.putExtra("POSITION_COUNTRY", country);
        // AccountFragment reads both coordinates with getFloat.
        data.putExtra("LAT", (float) latitude);
        data.putExtra("POSITION_LONG", (float) longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.act_pref_close)
    public void buttCloseClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: try again, asking again if location is still off.
        if (requestCode == REQUEST_GPS_SETTINGS) {
            requestPosition(this, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestPosition(this, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Address address = getAddress(this, location);
        if (address != null && address.getLocality() != null) {
            city = address.getLocality();
            country = address.getCountryName();
            mTxtPosition.setText(country != null ? city + ", " + country : city);
            buttValidate.setEnabled(true);
        } else {
            Toast.makeText(this, getString(R.string.position_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Hands listener the newest known position, or the next fix when none is known yet. It asks
     * for the location permission (REQUEST_LOCATION) or for location to be switched on
     * (REQUEST_GPS_SETTINGS) first when needed; both answers come back to activity.
     */
    public static void requestPosition(final Activity activity, LocationListener listener) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.position_gps_off)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTINGS);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
            return;
        }
        Location last = null;
        for (String name : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(name);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            listener.onLocationChanged(last);
        } else {
            locationManager.requestSingleUpdate(provider, listener, null);
        }
    }

    /**
     * The Geocoder's first address for location, or null when it names none or fails.
     */
    public static Address getAddress(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            Log.d("Geocoder", e.toString());
        }
        return null;
    }
}
