/*
 * Shows a QR code for the string passed in the "qrValue" extra. Each onResume registers this
 * screen as the connectivity listener, shows a snackbar if there is no connection, and starts an
 * AsyncTask. The task encodes the value with ZXing into a 700-pixel-square bitmap off the main
 * thread, then hides the progress bar and shows the image.
 */
package club.velmezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import controller.ApplicationClass;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;

public class MyQrActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private Bitmap bitmap;
    private ProgressBar progressBar;
    private ImageView imgQr;
    private String qrValue ;
    /**
     * Used both as the requested QR size and as the row stride in setPixels, which matches the
     * pixel array only when the encoded matrix is exactly this wide.
     */
    private static final int QRcodeWidth = 700 ;
    private RelativeLayout rlParent;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_qr);

        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        qrValue = getIntent().getStringExtra("qrValue");
        Log.e("QrValue", qrValue);
        rlParent = findViewById(R.id.rlParent);

        ImageView imgBack = findViewById(R.id.imgBack);
        imgQr = findViewById(R.id.imgQr);

        imgBack.setOnClickListener(v -> onBackPressed());

    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.setConnectivityListener(this);
        // Both steps run on every resume, so returning to the screen re-checks the connection and
        // encodes the QR image again.
        checkConnection();
        genrateQR();
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(this);
        if (!isConnected)
            showSnack(false);
    }

    private void genrateQR() {
        MyImageBitmap myImageBitmap = new MyImageBitmap();
        myImageBitmap.execute(qrValue);

    }

    /**
     * Returns null when the writer rejects its arguments with IllegalArgumentException; setting
     * that null on imgQr leaves the image empty.
     */
    Bitmap TextToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // The pixel array is row-major, so row y starts at y × width, e.g. row 2 of a 700-wide
            // matrix starts at index 1400.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Dark modules take the black_trance colour and light modules are transparent, so
                // the background behind imgQr shows through.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black_trance)
                        : getResources().getColor(R.color.transparent);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Only called with false in this class; that action button opens the system Settings, while
     * the connected variant's button does nothing else.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String action;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            action = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            action = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(action, v -> {
                    if (!isConnected)
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Empty, so connection changes after the screen opens produce no message; only the check in
     * onResume shows one.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }



    /**
     * Holds an implicit reference to the activity and writes the outer bitmap field. A
     * WriterException leaves that field with the bitmap from an earlier run, or null on the first
     * one.
     */
    @SuppressLint("StaticFieldLeak")
    private class MyImageBitmap extends AsyncTask<String, String, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                bitmap = TextToImageEncode(strings[0]);

            } catch (WriterException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.GONE);
            imgQr.setImageBitmap(bitmap);

        }
    }
}
