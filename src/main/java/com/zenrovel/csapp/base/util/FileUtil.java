/*
 * Provides file helpers for the app. They build a view intent for a file shared through a
 * FileProvider, take the extension and name from a path, resolve a media content URI to a file
 * path, copy a file into the default download directory, create that directory and put text on the
 * clipboard. Most methods catch exceptions and return a partial or default result instead of
 * throwing.
 */
package com.zenrovel.csapp.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zenrovel.csapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * File View Intent 생성
     * @param context Context
     * @param file 파일 객체
     * @return Intent
     */
    public Intent getFileIntent (Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try{
            // The MIME type is null when the extension is unknown, and the intent still gets the
            // URI.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getPath()));
            // The FileProvider authority is the package name, so a provider must be declared with
            // that authority. If this throws, the intent is returned with no data.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), file), mime);
            // Lets the app that handles the intent read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }catch(Exception e){
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 파일 확장자 분리
     * @param path file path
     * @return String
     */
    public static String getExtension( String path){
        // "/a/b.tar.gz" gives "gz". With no dot, lastIndexOf gives -1, so the start index is 0 and
        // the whole path comes back. A dot in a directory name, as in "/v1.2/file", gives
        // "2/file".
        return path.substring(path.lastIndexOf(".")+1, path.length());
    }
    /**
     * 파일명 분리
     * @param path file path
     * @return String
     */
    public static String getFilenameFrompath( String path){
        // "/sdcard/x.jpg" gives "x.jpg". A path with no slash comes back whole.
        return path.substring(path.lastIndexOf("/")+1);
    }

    /**
     * 사진 파일 실경로 조회
     * @param context
     * @param contentUri
     * @return
     */
    public String getRealImagePath(Context context, Uri contentUri) {
        Cursor cursor = null;
        String sRet = "";
        try {

            String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A null cursor throws here, is caught, and the method returns "".
            if(cursor.moveToFirst()){
                // Only the DATA column is read; DISPLAY_NAME is queried but unused.
                sRet = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }


        return sRet;
    }

    /**
     * fileCopyForChat
     * @param srcFile 대상
     * @return File
     */
    public File fileCopyForChat(File srcFile) {
        File targetFile = null;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try{
            // The target file is set before the streams open, so callers get this File even when
            // the copy fails later.
            targetFile = new File(CmmAndUtil.getDefaultDownDir(), "uc"+DateUtil.getTimeGmt()+"."+getExtension(srcFile.getName())); // 저장하는 파일명.
            fi = new FileInputStream(srcFile);
            fo = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1024-byte chunks until read returns -1.
            while ( (length = fi.read(buffer, 0, buffer.length)) != -1 ) {
                fo.write(buffer, 0, length);
            }
            fi.close();
            fo.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                if (fi != null)
                    fi.close();
                if (fo != null)
                    fo.close();
            }catch(IOException ioe){}
        }

        return targetFile;
    }

    /**
     * File Dir 생성
     */
    public static void doMakeDefaultDir(){
        try{
            File f = new File(CmmAndUtil.getDefaultDownDir());
            // mkdirs also creates missing parent directories; its result is not checked.
            if(!f.isDirectory()){
                f.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * clips clipboard copy 처리
     * @param context 컨텍스트
     * @param content 대상 텍스트
     * @return boolean
     */
    public static boolean copyToClipboard(Context context, String content) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label comes from a string resource. The method returns true only when no
            // exception is thrown.
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.bt012), content);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
