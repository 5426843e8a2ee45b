/*
 * Fare dialog for a trip. It shows the fare, start and end lines built from kilometre marks,
 * landmarks and times, and a QR code of a fresh random 12-character string. On the pay button it
 * dismisses itself and passes the stored id to the AdapterEventListener. All values arrive through
 * the constructor and are only read in onCreate.
 */
package com.iot.tech.afic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CustomDialogClass extends Dialog {
    Context context;
    /**
     * This is the alphabet for getRandomString: ten digits and 26 lowercase letters, 36 symbols in
     * all.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
    AdapterEventListener listener;
    String id;
    Bitmap bitmap;
    QRGEncoder qrgEncoder;
    Button btnPayToDriver;
    ImageView imageView2, imageView3, imageView4;
    TextView txtDialogPrice, txtOrigin, txtDestination;
    String fare, origin, destination;
    int kmStart, kmEnd;
    String landmarkStart, landmarkEnd;

    Date startDate, endDate;

    /**
     * Both times are epoch milliseconds; onCreate turns them into Dates for the hh:mm aa labels.
     */
    long startTime, endTime;

    public CustomDialogClass(Context context, String fare, String origin, String destination, AdapterEventListener listener, String id, int kmStart, int kmEnd, String landmarkStart, String landmarkEnd, long startTime, long endTime) {
        super(context);
        this.context = context;
        this.fare = fare;
        this.origin = origin;
        this.destination = destination;
        this.listener = listener;
        this.id = id;
        this.kmStart = kmStart;
        this.kmEnd = kmEnd;
        this.landmarkStart = landmarkStart;
        this.landmarkEnd = landmarkEnd;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_fare);



        txtDialogPrice = findViewById(R.id.txtDialogPrice);

        txtOrigin = findViewById(R.id.txtOrigin);

        txtDestination = findViewById(R.id.txtDestination);

        btnPayToDriver = findViewById(R.id.btnPayToDriver);

        imageView4 = findViewById(R.id.imageView4);

        txtDialogPrice.setText(fare);

        startDate = new Date(startTime);
        endDate = new Date(endTime);

       // For example, kmStart 12, landmark "Market" and a start at 15:05 local time give "KM
       // 12|Market|03:05 PM". SimpleDateFormat uses the default locale and time zone.
       txtOrigin.setText("KM " + kmStart + "|" + landmarkStart + "|" + new SimpleDateFormat("hh:mm aa").format(startDate));
        txtDestination.setText("KM " + kmEnd + "|" + landmarkEnd + "|" + new SimpleDateFormat("hh:mm aa").format(endDate));

        //getting the qr width
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point  =new Point();
        display.getSize(point);

        int width,height;

        width=point.x;
        height=point.y;

        // The QR side is three quarters of the shorter screen side. A 1080×1920 display gives
        // 1080, then 1080*3/4 = 810 pixels. Multiplying before dividing keeps the integer result
        // exact.
        int smallerSize=width<height?width:height;
        smallerSize=smallerSize*3/4;
        // A new code is made each time onCreate runs. It is neither stored nor passed to the
        // listener.
        String rndcode = getRandomString(12);
        qrgEncoder = new QRGEncoder(rndcode, null,"TEXT_TYPE",smallerSize);

        // If encoding fails, the stack trace is printed and imageView4 stays empty; the rest of
        // the dialog still works.
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
            imageView4.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        btnPayToDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is notified, so the callback runs
                // with the dialog already closing.
                dismiss();
                listener.onClickButton(id);
            }
        });


    }

    private static String getRandomString(final int sizeOfRandomString)
    {
        final Random random=new Random();
        final StringBuilder sb=new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Callback for the pay button; it receives the id given to the constructor.
     */
    public interface AdapterEventListener{

        public void onClickButton(String id);
    }

}
