package com.zenrovel.csapp.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrovel.csapp.base.vo.chat.ChatVO;

/**
 * 이미지 파일 관련 Util.
 */
public class ImageUtil {
	
	/** TAG. */
	private static final String TAG = "ImageUtil";
	
	/**
	 * 이미지 비트맵을 축소한다.
	 * 
	 * @param bitmap 비트맵 이미지
	 * @param width 너비
	 * @param height 높이
	 *            
	 * @return Bitmap 축소시킨 Bitmap
	 */
	public static Bitmap doResizeImage(Bitmap bitmap, int width, int height) {		      
	    Bitmap resizedBitmap = null;
	
	    try {  
	    	if (bitmap != null) {
	    		resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return resizedBitmap;
	}
	
	/**
	 * 이미지 파일 전송 시 썸네일 이미지를 가져온다.
	 * 
	 * @param context Context
	 * @param fileFullNm 이미지 파일 Full Name
	 *            
	 * @return Bitmap 축소시킨 Bitmap (실패 시 기본 썸네일)
	 */
	public static Bitmap getThumnailBitmapForChatFile(Context context, String fileFullNm) {
		Bitmap thumnailBitmap = null;
		Bitmap defBitmap = null;
		
		try {
			// maximum thumbnail width in pixels
			int thumnailWidth = CmmAndUtil.dipToPixcel(context, ChatVO.CHAT_FILE_WIDTH);			
				
			Bitmap bitmap = null;
			try {
				int imageWidth = getBitmapOfWidth(fileFullNm);				
				
				if (imageWidth > thumnailWidth) {
					// set bitmap w/ scale
					BitmapFactory.Options options =	new BitmapFactory.Options();
					options.inSampleSize = getBitmapFactoryOptions(imageWidth,thumnailWidth);
					bitmap = BitmapFactory.decodeFile(fileFullNm, options);
				} else {
					bitmap = BitmapFactory.decodeFile(fileFullNm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			if (bitmap != null) {
            	if (bitmap.getWidth() > thumnailWidth) {
                    thumnailBitmap = doResizeImage(bitmap, thumnailWidth, thumnailWidth * bitmap.getHeight() / bitmap.getWidth());
            	} else {
            		thumnailBitmap = bitmap;
            	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		if (thumnailBitmap == null) {
			defBitmap = ChatVO.getThumnailPicture(context);
		} else {
			defBitmap = thumnailBitmap;
		}
			
		return defBitmap;
	}	

	/**
	 * get the image size 
	 * 
	 * @return the image widht
	 */
	public static int getBitmapOfWidth(String fileName) {
		try {
			BitmapFactory.Options options =	new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			return options.outWidth;
		} catch (Exception e) {
			return 0;
		}			
	}
	
	/**
	 * Image 파일 썸네일 Option Value Get(비트맵 가로 사이즈 / 썸네일 가로 사이즈, 짝수로 내림)
	 * 
	 * @param imageWidth
	 * @param thumnailWidth
	 * 
	 * @return sampleSize
	 */
	public static int getBitmapFactoryOptions(int imageWidth, int thumnailWidth) {
		int inSampleSize = 0;
			
		if (imageWidth > thumnailWidth) {
			inSampleSize = imageWidth / thumnailWidth;
				
			if ((inSampleSize % 2) != 0) {
				inSampleSize -= 1;
			}
		}
			
		return inSampleSize;
	}	
}
