package adidas.app3.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Obsluga pobierania obrazow z kamery lub z katalogu w lokalnym
 * systemie plikow urzadzenia
 * 
 * @category util
 */
public class PhotoRetriever {
	
	public static final Loger LOG = new Loger(PhotoRetriever.class);
	
	/**
	 * Flaga, ze plik obrazu ma zostac pobrany z aparatu
	 */
	public static final int PICTURE_FROM_CAMERA = 101;
	
	/**
	 * Flaga, ze plik ma zostac pobrany z GALERII, pamieci wewnetrznej
	 */
	public static final int PICTURE_FROM_MEDIA = 102;
	
	/**
	 * Aktualne okno aplikacji, niezbedne do uruchomienia
	 * Intencji
	 */
	private Activity activity;
	
	/**
	 * Utworzony tymczasowy plik w ktorym zapisany zostal 
	 * pobrany obraz
	 */
	private File 	 tempFile;
	
	/**
	 * Wskaznik na obraz, utworzony w folderze systemowym
	 */
	private Uri		 tempUri;
	
	/**
	 * Obsluga pobierania obrazow z kamery lub z katalogu w lokalnym
	 * systemie plikow urzadzenia
	 * 
	 * @param activity	Aktualne okno aplikacji
	 */
    public PhotoRetriever(Activity activity){
    	this.activity = activity;
    }
    
    /**
     * Odczytuje wymiary obrazka z pliku i wylicza wspolczynnik skalowania
     * dla docelowych wymiarow.
     * 			
     * @param file 	 plik z obrazkiem
     * @param reqWidth 	Docelowa szerokosc obrazka
     * @param reqHeight Docelowa wysokosc obrazka
     * @return 	Opcje do odkodowania obrazka ze wspolczynnikiem skalowania
     */
    public static BitmapFactory.Options getRightBitmapFactoryOptions(File file, int reqWidth, int reqHeight) {	
        // First pass reads only the image size into outHeight/outWidth; no pixels are decoded and
        // no bitmap is allocated.
        BitmapFactory.Options bopts = new BitmapFactory.Options();
        bopts.inJustDecodeBounds = true;
  
        BitmapFactory.decodeFile(file.getPath(), bopts);
      
        int srcHeight = bopts.outHeight;
        int srcWidth = bopts.outWidth; 
        
        // A fresh Options object is returned, so inJustDecodeBounds is false and the caller's
        // decode yields a real bitmap.
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();      
        optsDecode.inSampleSize = calculateInSampleSize(srcHeight, srcWidth, reqWidth, reqHeight);
      
        return optsDecode;
    }
    
    /**
     * Zwroc odpowiedni wspolczynnik skalowania obrazka.
     * 
     * @param srcWidth	Aktualna szerokosc obrazka
     * @param srcHeight	Aktualna wysokosc obrazka
     * @param reqWidth	Docelowa szerokosc obrazka
     * @param reqHeight Docelowa wysokosc obrazka
     * @return 			Zwraca calkowity wsp. skalowania.
     * 					Zawsze wieksze od 0
     */
    public static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
    	// Returns 1, no scaling, when either target is 0 or when the source is not larger than the
    	// target in both dimensions.
    	int inSampleSize = 1;
    	
    	if(reqHeight == 0 || reqWidth == 0)
    		return inSampleSize;
    		
    	if (srcHeight > reqHeight && srcWidth > reqWidth) {

    	    final int heightRatio = (int)((float) srcHeight / (float) reqHeight);
    	    final int widthRatio  = (int)((float) srcWidth / (float) reqWidth);
    	    		
    	    // Takes the smaller truncated ratio so neither side drops below its target, e.g.
    	    // 4000x3000 to 1000x1000 gives ratios 4 and 3, so 3.
    	    if (heightRatio > widthRatio)
    		    inSampleSize = widthRatio;
    	    else 
    		    inSampleSize = heightRatio;
    	}
    	
    	return inSampleSize;
    }
    
	public static byte[] getRotateBitmap(File imageFile) { 
		byte[] resultByte = null;
		
		try{		
			ExifInterface exif = new ExifInterface(imageFile.getPath());
			String orientationExif = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			
			// EXIF orientations 3, 6, 7 and 8 are rotated; any other, missing or empty returns the
			// file bytes unchanged.
			if(orientationExif != null && 
			  !"".equals(orientationExif) &&
			  (Integer.parseInt(orientationExif) >= ExifInterface.ORIENTATION_ROTATE_90 || Integer.parseInt(orientationExif) == ExifInterface.ORIENTATION_ROTATE_180)) {
				Matrix matrix = new Matrix();
				
				// Orientation 8 needs 270 degrees, 3 needs 180; 6 and 7 both get 90.
				if (Integer.parseInt(orientationExif) == ExifInterface.ORIENTATION_ROTATE_270)
					matrix.postRotate(270);
				else if (Integer.parseInt(orientationExif) == ExifInterface.ORIENTATION_ROTATE_180)
					matrix.postRotate(180);
				else
					matrix.postRotate(90);
				
				// The sample size for 1000x1000 limits memory before the rotated copy is made, so
				// the result may be smaller than the source file.
				Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(),
					getRightBitmapFactoryOptions(imageFile, 1000,1000));
				
	            bitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), 
	            	bitmap.getHeight(), matrix, true);
	            
	            ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
	            // Quality 100 keeps re-encoding loss low, but the output can be larger than the
	            // original file.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baoStream);
	            
	            resultByte = baoStream.toByteArray();
	        }else{		
	            resultByte = FileUtils.readFileToByteArray(imageFile);
	        }
			
		}catch(IOException e){
			LOG.e("Błąd IO podczas obracania zdjęcia: ", e);
		}
		
		// Null only when an IOException was logged.
		return resultByte;
	}
	 
    /**
     * Rozpocznij nadawanie kamery, imagecapture.
     *
     * @param bSpecifySize Czy przyciac obrazek
     * @param outputX X-wymiar obrazka
     * @param outputY Y-wymiar obrazka
     */
	public void getPictureFromCamera(boolean bSpecifySize, int outputX, int outputY) {
		// The camera writes into the file from mkTemporaryUri, which getBitmapFromCameraData later
		// reads via tempUri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mkTemporaryUri());
		
		if(bSpecifySize) {
			intent.putExtra("crop", "true");
		}
	 
		// Output size is sent even without crop.
		intent.putExtra("outputX", outputX); 
		intent.putExtra("outputY", outputY);
		activity.startActivityForResult(intent, PICTURE_FROM_CAMERA);
	}
	
	/**
	 * Utworz tymczasowy plik w katalogu cache pamieci zewnetrznej,
	 * ksztaltu "adidas_%time in ms.jpg"
	 * 
	 * @return 	Wskaznik na utworzony plik
	 */
	private Uri mkTemporaryUri(){
		// The millisecond timestamp keeps file names distinct between captures; each call replaces
		// tempFile and tempUri.
		String imgTemp = "adidas_"+System.currentTimeMillis()+".jpg";
		String imgName = activity.getApplicationContext().getExternalCacheDir() + 
						 File.separator + imgTemp;

		tempFile = new File(imgName);
		
		try {
			// A failure is only logged, and the Uri is still returned.
			tempFile.createNewFile();
		} catch (IOException e) {
			LOG.e("Błąd podczas tworzenia nowego pliku: ", e);
		}
		
		tempUri = Uri.fromFile(tempFile); 

		return tempUri;
	}
	
	public File getFileOfImage() {
		return tempFile;
	}
	
	/**
	 * Pobierz obraz z pamieci urzadzenia
	 */
	public void getPictureFromStorage(boolean doCrop, int reqWidth, int reqHeight){		
		Intent i = new Intent();  
		
		i.setType("image/*");
		
		if(doCrop) {
			i.putExtra("crop", "true");
		}
		
		i.putExtra("outputX", reqWidth); 
		i.putExtra("outputY", reqHeight);
		i.putExtra("return-data", false);		
		// Overwritten by getUriFromLibraryData or getBitmapFromLibraryData once the picked image
		// arrives.
		i.putExtra(MediaStore.EXTRA_OUTPUT, mkTemporaryUri());
		i.setAction(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		
		activity.startActivityForResult(i, PICTURE_FROM_MEDIA);
	}
		
	/**
	 * Wczytanie obrazu z tymczasowego pliku aparatu
	 * 
	 * @return 			Zwroc utworzona bitmape lub 
	 * 					null w wypadku wystapienia bledu
	 */
	public Bitmap getBitmapFromCameraData(){		
		Bitmap bitmap = null;
		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Half width and half height, so a quarter of the pixels.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(
				activity.getContentResolver().openInputStream(tempUri), null, options);
		}catch(Exception e){
			// Any failure shows a toast and returns null.
			Toast.makeText(activity, "Error! Can't load file", Toast.LENGTH_SHORT).show();
			LOG.e("Nie można wczytać pliku: ", e);
		}		
	
		return bitmap;
	}
	
	/**
	 * Pobierz sciezke URI z podanej intencji i utworz z niej plik
	 * 
	 * @param intent Intencja zawierajaca dane o pliku (URI).
	 */
	public void getUriFromLibraryData(Intent intent) {
		Uri dataUri = intent.getData();
		// Replaces the temporary camera file, so getFileOfImage now points to the picked image. A
		// provider with no file path gets its image copied into the temporary file instead.
		tempUri = dataUri;
		String path = getRealPathFromURI(tempUri);
		if (path != null) {
			tempFile = new File(path);
		} else {
			try {
				FileUtils.copyInputStreamToFile(activity.getContentResolver().openInputStream(tempUri), tempFile);
			} catch (IOException e) {
				LOG.e("Nie można wczytać pliku: ", e);
			}
		}
	}
	
	public Bitmap getBitmapFromLibraryData(Intent intent) {
		Bitmap bitmap = null;
		
		try{
			Uri dataUri = intent.getData();
			getUriFromLibraryData(intent);
			
			InputStream is = activity.getContentResolver().openInputStream(dataUri);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}catch(Exception e){
			Toast.makeText(activity, "Error! Can't load file", Toast.LENGTH_SHORT).show();
			LOG.e("Nie można wczytać pliku: ", e);
		}catch(OutOfMemoryError e){
			LOG.e("Zabrakło pamięci: ", e);
			
			Uri dataUri = intent.getData();
			InputStream is = null;
			
			try {
				is = activity.getContentResolver().openInputStream(dataUri);
			} catch (FileNotFoundException e1) {
				LOG.e("Wybrany z bibliotek plik nie został znaleziony: ", e1);
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}		
	
		return bitmap;
	}
	
	/**
	 * Pobierz sciezke do pliku o podanym URI
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		
	    try { 
	        String[] proj 	= { MediaStore.Images.Media.DATA };
	        cursor 			= activity.getContentResolver().query(contentUri,  proj, null, null, null);
	        // Only the first row is read; the cursor is closed in finally even if reading throws.
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	       
	        return cursor.getString(column_index);
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}	
}
