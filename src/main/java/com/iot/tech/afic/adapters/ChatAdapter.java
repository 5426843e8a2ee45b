/*
 * Shows chat messages as rows, each with an image, a relative timestamp, an address line and a
 * small map centred on the message's coordinates. onBindViewHolder loads the image with Picasso
 * and asks FetchAddressIntentService for an address through an AddressResultReceiver. It also
 * posts a map update that runs 2.3 seconds later, after the row's MapView may have handed its
 * GoogleMap to onMapReady. Because holders are recycled, both the delayed map update and the
 * address reply check that the holder still belongs to the same request before writing to it.
 * ReverseGecoding, GetAddressTask and DownloadImageTask are background tasks that fill a TextView
 * or ImageView when they finish.
 */
package com.iot.tech.afic.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.iot.tech.afic.FetchAddressIntentService;
import com.iot.tech.afic.FullScreenImageActivity;
import com.iot.tech.afic.R;
import com.iot.tech.afic.model.Chat;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

Context context;
List<Chat> chatList;
FirebaseFirestore firestoreDB;
GetAddressTask getAddressTask;

public ChatAdapter(List<Chat> chatList, Context context, FirebaseFirestore firestoreDB) {
this.chatList = chatList;
this.context = context;
this.firestoreDB = firestoreDB;
}

@Override
public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

View view = LayoutInflater.from(parent.getContext())
.inflate(R.layout.message_row, parent, false);

return new ChatViewHolder(view);
}

@Override
public void onBindViewHolder(final ChatViewHolder holder, int position) {

final Chat chat = chatList.get(position);
// Storing the bound Chat on the holder lets the delayed map runnable tell whether this holder has
// since been rebound to another message.
holder.chat = chat;

// The message text is used as the image location for Picasso, and the same text is handed to the
// full-screen view on click.
Picasso.with(context)
.load(chat.getText())
.into(holder.imgChatMsgPic);

holder.imgChatMsgPic.setVisibility(View.VISIBLE);
// date_time must be a string of epoch milliseconds, and the span is rounded to seconds, giving
// text such as " * 5 minutes ago". A non-numeric value makes parseLong throw
// NumberFormatException.
holder.message_time.setText(
" * " + DateUtils.getRelativeTimeSpanString(
Long.parseLong(chat.getDate_time()),
System.currentTimeMillis(),
DateUtils.SECOND_IN_MILLIS));

//get the latitude and longitude of the message location

holder.lastLocation = new Location("gps");
holder.lastLocation.setLatitude(chat.getLatitude());
holder.lastLocation.setLongitude(chat.getLongitude());

// Must come after lastLocation is filled in, because the service intent carries that Location.
holder.startIntentService();

//move the camera of the map
new Handler().postDelayed(new Runnable() {
@Override
public void run() {

// map stays null until onMapReady has run, and holder.chat differs when the row was rebound during
// the 2300 ms wait. Either case skips the update rather than moving the map to another message's
// position.
if (holder.map == null || holder.chat != chat) {
return;
}
holder.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(chat.getLatitude(), chat.getLongitude()), 15));
holder.markerOptions = new MarkerOptions()
.position(new LatLng(chat.getLatitude(), chat.getLongitude()))
.icon(holder.markerIcon)
.anchor(0.5f, 0.5f)
.rotation(holder.lastLocation.bearingTo(holder.lastLocation))
.flat(true);
// Clearing first leaves a single marker on a recycled map instead of adding one more per bind.
holder.map.clear();
holder.map.addMarker(holder.markerOptions);
}
}, 2300);


Log.e("reverseGeo", String.valueOf(chat.getLatitude()) + " " + String.valueOf(chat.getLongitude()));
//click the imgChatMsgPic to fullscreen activity
holder.imgChatMsgPic.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
Intent intent = new Intent(context, FullScreenImageActivity.class);
intent.putExtra("imagefrom", chat.getText());
context.startActivity(intent);
}
});

}

@Override
public int getItemCount() {
return chatList.size();
}

/**
 * Holds one row's views and map state and also serves as the map callback, so onMapReady stores
 * the GoogleMap that this row's MapView produced.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

DownloadImageTask downloadImageTask;
private FusedLocationProviderClient mFusedLocationClient;
private AddressResultReceiver mResultReceiver;
GoogleMap map;
MapView mapView;
//location
Location lastLocation;
Chat chat;
Marker marker;
MarkerOptions markerOptions;
Drawable circleDrawable;
BitmapDescriptor markerIcon;
//extra things
ReverseGecoding reverseGecoding;
Geocoder geocoder;
List<Address> addresses;

TextView message_user, message_time, txtaddress;
ImageView imgChatMsgPic, imgChatMsgPic2;

public ChatViewHolder(View itemView) {
super(itemView);
message_user = itemView.findViewById(R.id.message_user);
message_time = itemView.findViewById(R.id.message_time);
imgChatMsgPic = itemView.findViewById(R.id.imgChatMsgPic);
imgChatMsgPic2 = itemView.findViewById(R.id.imgChatMsgPic2);
txtaddress = itemView.findViewById(R.id.txtAddress);
mapView = itemView.findViewById(R.id.mapView2);
// A MapView only renders after its host calls onCreate and onResume, so the holder calls them
// itself when the row is created. getMapAsync later delivers the map to onMapReady.
if (mapView != null) {
mapView.onCreate(null);
mapView.onResume();
mapView.getMapAsync(this);
}

mResultReceiver = new AddressResultReceiver(new Handler());
// Reads the adapter's context, so the adapter must be built with a non-null context before any
// holder is created. The marker bitmap is made once per holder and reused on every bind.
circleDrawable = context.getResources().getDrawable(R.drawable.circle_current);
markerIcon = getMarkerIconFromDrawable(circleDrawable);

}


protected void startIntentService() {
// A fresh receiver replaces the previous one on each call, which lets onReceiveResult drop replies
// to earlier requests from this holder. Its Handler belongs to the calling thread, so replies run
// on that thread's looper.
mResultReceiver = new AddressResultReceiver(new Handler());
Intent intent = new Intent(context, FetchAddressIntentService.class);
intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", lastLocation);
context.startService(intent);
}


@Override
public void onMapReady(GoogleMap googleMap) {
map = googleMap;
}

/**
 * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap for the map marker. A drawable
 * without an intrinsic size reports -1, and createBitmap then throws IllegalArgumentException.
 */
private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {

Canvas canvas = new Canvas();

Bitmap bitmap = Bitmap.createBitmap(
drawable.getIntrinsicWidth(),
drawable.getIntrinsicHeight(),
Bitmap.Config.ARGB_8888);
canvas.setBitmap(bitmap);
drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
drawable.draw(canvas);

return BitmapDescriptorFactory.fromBitmap(bitmap);
}

//inner Class
class AddressResultReceiver extends ResultReceiver {
public AddressResultReceiver(Handler handler) {
super(handler);
}

@Override
protected void onReceiveResult(int resultCode, Bundle resultData) {

// A reply to a request this holder has since replaced is ignored, so a slow lookup cannot
// overwrite the address of the message now shown.
if (resultData == null || this != mResultReceiver) {
return;
}

// Display the address string
// or an error message sent from the intent service.
String mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
// A missing result becomes an empty string, so the TextView is cleared instead of keeping the
// address of an earlier row.
if (mAddressOutput == null) {
mAddressOutput = "";
}
txtaddress.setText(mAddressOutput);

}

}

}

/**
 * Looks up administrative area names for a coordinate over HTTP on a background thread, then
 * writes them, comma separated, into the given TextView on the main thread.
 */
public class ReverseGecoding extends AsyncTask<Double, Void, String> {

private String REVERSE_GEOCODING_URL = "https://api.bigdatacloud.net/data/reverse-geocode-client?";
String formattedAddress = "";
TextView txtaddress;
double latitude;
double longitude;
private Address address;
Geocoder geocoder;
Context context;

public ReverseGecoding(Context context, TextView txtAddress) {
this.context = context;
this.txtaddress = txtAddress;
}

@Override
protected String doInBackground(Double... params) {

String url = null;
// params[0] is the latitude and params[1] the longitude, and a null latitude skips the request and
// yields null. A 200 reply returns the body, any other status returns an empty string, and an
// exception returns null.
if (params[0] != null) {
HttpURLConnection urlConnection = null;
try {
url = REVERSE_GEOCODING_URL + "latitude=" + params[0] + "&longitude=" + params[1] + "&localityLanguage=en";

URL geourl = new URL(url);
urlConnection = (HttpURLConnection) geourl.openConnection();
// Read and connect time-outs of 10 and 15 seconds limit how long the background thread can block.
urlConnection.setReadTimeout(10000 /* milliseconds */);
urlConnection.setConnectTimeout(15000 /* milliseconds */);
urlConnection.setDoInput(true);
urlConnection.setRequestMethod("GET");
urlConnection.connect();
int respCode = urlConnection.getResponseCode();
if (respCode == HttpURLConnection.HTTP_OK) {
return readResponse(urlConnection.getInputStream()).toString();
} else {
return "";
}
} catch (Exception e) {
e.printStackTrace();
} finally {
if (urlConnection != null) {
urlConnection.disconnect();
}
}
return null;
} else {
return null;
}
}

@Override
protected void onPostExecute(String str) {
super.onPostExecute(str);
Log.e("ReverseGeocoding", String.valueOf(str));

// An empty body from a non-200 reply still passes this check, fails to parse and is caught, so the
// TextView keeps its old text.
if (str != null) {

try {
JSONObject jb = new JSONObject(str);
JSONArray jArr = jb.getJSONObject("localityInfo").getJSONArray("administrative");
// Joins the name of each administrative entry in array order, so names A, B and C become "A, B,
// C". formattedAddress starts empty for each task, because an AsyncTask instance can run only
// once.
for (int i = 0; i < jArr.length(); i++) {
JSONObject jo = jArr.getJSONObject(i);

formattedAddress += (i > 0 ? ", " : "") + jo.getString("name");

}
txtaddress.setText(formattedAddress);
} catch (JSONException e) {
e.printStackTrace();
}

}
}

/**
 * Appends the lines without separators, which leaves a JSON body parseable.
 */
private StringBuilder readResponse(InputStream in) throws IOException, NullPointerException {
BufferedReader reader = new BufferedReader(new InputStreamReader(in));
StringBuilder sb = new StringBuilder();
String line;
while ((line = reader.readLine()) != null) {
sb.append(line);
}
reader.close();
return sb;
}

}

/**
 * Resolves one address for the stored coordinates with the platform Geocoder off the main thread
 * and shows it as "line,locality,country".
 */
class GetAddressTask extends AsyncTask<Void, Void, Boolean> {

List<Address> addresses2;
TextView txtaddress;
Geocoder geocoder;
double latitude;
double longitude;

public GetAddressTask(List<Address> addresses2, TextView txtaddress, Geocoder geocoder, double latitude, double longitude) {
this.addresses2 = addresses2;
this.txtaddress = txtaddress;
this.geocoder = geocoder;
this.latitude = latitude;
this.longitude = longitude;
}

@Override
protected Boolean doInBackground(Void... params) {

try {
// Builds a new Geocoder from the adapter's context in place of the one passed in, and asks for at
// most one match. An IOException makes the result false, and nothing is shown.
geocoder = new Geocoder(context, Locale.getDefault());
addresses2 = geocoder.getFromLocation(latitude,
longitude, 1);
} catch (IOException e) {
e.printStackTrace();
return false;
}
return true;
}

@Override
protected void onPostExecute(Boolean result) {
super.onPostExecute(result);
try {
// Any exception here, such as a null address list, is caught, and the TextView then shows the word
// "null".
if (result && addresses2.size() != 0) {

txtaddress.setText(addresses2.get(0).getAddressLine(0) + "," + addresses2.get(0).getLocality() + "," + addresses2.get(0).getCountryName());

}
} catch (Exception e) {
e.printStackTrace();
txtaddress.setText("null");

}
}
}

/**
 * Downloads a bitmap from a URL and puts it into the given ImageView. A failed download yields
 * null, which clears the image.
 */
private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

ImageView bmImage;

public DownloadImageTask(ImageView bmImage) {
this.bmImage = bmImage;
}

protected Bitmap doInBackground(String... urls) {
String urldisplay = urls[0];
Bitmap mIcon11 = null;
try (InputStream in = new java.net.URL(urldisplay).openStream()) {
mIcon11 = BitmapFactory.decodeStream(in);
} catch (Exception e) {
Log.e("Error", String.valueOf(e.getMessage()));
e.printStackTrace();
}
return mIcon11;
}

protected void onPostExecute(Bitmap result) {

bmImage.setImageBitmap(result);

}
}

public List<Chat> getChatList() {
return chatList;
}

/**
 * Swaps in a new list reference and rebinds every row; later changes to that list need another
 * notify call before they show.
 */
public void setChatList(List<Chat> chatList) {
this.chatList = chatList;
notifyDataSetChanged();
}
}
