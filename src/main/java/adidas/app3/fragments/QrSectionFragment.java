/*
 * Shows one QR section as a QR image as wide as the screen. The row is looked up by the extra
 * string, and when its code is not blank ZXing's QRCodeWriter encodes it into a bit matrix. That
 * matrix is copied pixel by pixel into a bitmap that is put in the image view.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.QrSection;
import adidas.app3.model.QrSectionTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.Loger;
import adidas.app3.util.StringUtils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import pl.quanenex.android.db.model.DatabaseRow;

public class QrSectionFragment extends BaseFragment {

	public static final Loger LOG = new Loger(QrSectionFragment.class);

	private QrSection section;
	private ImageView qrImageView;

	@Override
	protected int layoutId() {
		return R.layout.qr_section_fragment;
	}

	@Override
	protected void registerViews(View content, Bundle savedInstanceState) {
		qrImageView = (ImageView) content.findViewById(R.id.qr_iv);
	}

	@Override
	protected DatabaseRow[] getDataBaseItemsToRefresh() {
		return AdidasDBUtil.getRowsById(QrSectionTable.getInstance(), getExtraString());
	}


	@Override
	protected void onDataLoaded(DatabaseRow[] data) {
		super.onDataLoaded(data);
		// Expects at least one row; an empty result would fail here on the array index.
		section = (QrSection) data[0];
		// A blank code leaves the image view without a QR bitmap.
		if(StringUtils.isNotBlank(section.getCode())) {
			generateQrCode(section.getCode());
		}
	}

	private void generateQrCode(String code) {
	    QRCodeWriter writer = new QRCodeWriter();
	    Point windowSize = new Point();
	    // Fills windowSize with the display size in pixels; only its width is used.
	    getActivity().getWindowManager().getDefaultDisplay().getSize(windowSize);
	    try {
		    // square image as wide as the screen
		    final BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, windowSize.x, windowSize.x);
	        qrImageView.setImageBitmap(getBitmapFromMatrix(bitMatrix));
	    } catch (WriterException e){
	        // An encoding failure is only logged, and the image view keeps whatever it showed
	        // before.
	        LOG.e("Wystąpił błąd podczas tworzenia obrazu z QR kodem: " , e);
	    }
	}

	private Bitmap getBitmapFromMatrix(BitMatrix matrix) {
	    int height = matrix.getHeight();
	    int width = matrix.getWidth();
	    // RGB_565 has no alpha channel, which pure black and white do not need.
	    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    for (int x = 0; x < width; x++){
	        for (int y = 0; y < height; y++){
	            // One setPixel call per module pixel: a 1080 px wide screen gives a 1080 by 1080
	            // matrix and about 1.17 million calls.
	            bmp.setPixel(x, y, matrix.get(x,y) ? Color.BLACK : Color.WHITE);
	        }
	    }
	    return bmp;
	}

}
