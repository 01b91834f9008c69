/*
 * Renders a project's animated photo into an MP4 on a background thread and, when AppHelper.isGiF
 * is set, converts that MP4 into a GIF with ffmpeg. The constructor loads the ffmpeg binary and
 * takes the longer project side as the output resolution. onPreExecute derives the frame count at
 * 30 fps and shows a progress dialog; doInBackground scales the image, mask and points, draws two
 * time-shifted layers per frame and encodes them; onProgressUpdate drives the bar and the
 * listener. The dialog, listener, Save flag and output files are static, so every instance shares
 * them. A video save finishes in onPostExecute and a GIF save in the ffmpeg callbacks.
 */
package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.ad.Ads_Management_Java;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.classes.DeluxClass;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.Project;

public class VideoSaveAsyncTask extends AsyncTask<Object, Integer, Object> {
    private Project project;
    private Context mContext;
    String TAG = "VideoSaveAsyncTask:";
    public static VideoSaveListener saveListener;
    public static Dialog dialog;
    public static boolean Save;
    /**
     * Animation length in milliseconds; the default of 2000 gives 60 frames at 30 fps.
     */
    private int tempoAnimacao = 2000;
    private int totalFrames;
    private NumberProgressBar progressBar;
    /**
     * Target size of the longer output side, in pixels, before it is rounded to an even number.
     */
    private int resolution;
    public static String path;
    public static File videoFile, output_gif_file;

    FFmpeg ffmpeg;


    public VideoSaveAsyncTask(Context context, Project project) {
        this.mContext = context;
        this.project = project;
        loadFFMpegBinary();
        // A 1000x500 project gives 1000, and a 600x900 project gives 900.
        resolution = project.getWidth() > project.getHeight() ? project.getWidth() : project.getHeight();
    }

    /**
     * ffmpeg is still null when the constructor calls this, so the shared instance is fetched
     * here. Loading reports back through the handler, and a failure or an unsupported device is
     * only swallowed or logged.
     */
    private void loadFFMpegBinary() {
        try {
            if(ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this.mContext);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {

        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * showProgress casts this context to Activity when ads are active, so it must be an Activity
     * in that case.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public boolean isSave() {
        return Save;
    }

    public void showProgress() {
        // An existing dialog is reused. progressBar is only looked up when the dialog is made, so a
        // save clears dialog when it ends (onPostExecute for a video, ffmpeg's onSuccess for a GIF,
        // onCancelled or ffmpeg's onFailure when it fails).
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_creating_video);
            dialog.setCancelable(false);
            progressBar = dialog.findViewById(R.id.progressbar);
            FrameLayout frameLayout = dialog.findViewById(R.id.googleNativeAdsView);

            if(SiriSiri_Const.is_Ads_Active) {
                Ads_Management_Java.refreshAd((Activity) mContext,frameLayout,130);
            }

        }

        dialog.show();
    }

    /**
     * Also finishes the editor activity if one is registered. It does not clear dialog, so a later
     * showProgress reuses the same dialog.
     */
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if(ActivityEditor.editor_activity!=null)
            ActivityEditor.editor_activity.finish();
    }

    /**
     * Must be called before execute, because doInBackground derives both output sides from it.
     */
    public void setResolucao(int resolucao) {
        resolution = resolucao;
    }

    /**
     * Must be called before execute, because onPreExecute turns it into the frame count.
     */
    public void setTempoAnimacao(int tempo) {
        tempoAnimacao = tempo;
    }

    public void setSaveListener(VideoSaveListener videoSaveListener) {
        saveListener = videoSaveListener;
    }

    public void onPreExecute() {
        super.onPreExecute();
        // For example, 2000 ms gives round(2000 * 30 / 1000) = 60 frames, and 2500 ms gives 75.
        this.totalFrames = Math.round(this.tempoAnimacao * 30.0f / 1000.0f);
        if (saveListener != null) {
            saveListener.onStartSave(this.totalFrames);
        }
        showProgress();
        Save = true;
    }


    /**
     * objects[0] is the output MP4 path; it is also kept in the static path field.
     */
    public Object doInBackground(Object... objects) {
        String video = String.valueOf(objects[0]);
        path = video;

        int resolucao = 0;
        int alturaFinal = 0;
        videoFile = new File(video);

        // Removes any earlier file at the same path so the encoder starts from an empty file.
        if (videoFile.exists()) {
            videoFile.delete();
        }


        try {

            // The longer side gets resolution and the shorter side follows the aspect ratio. With
            // resolution 900 and a 600x900 project, the width is round(900 * 600 / 900) = 600. A
            // square project gives resolution for both sides.
            if (project.getWidth() > project.getHeight()) {
                resolucao = this.resolution;
            } else {
                resolucao = Math.round(this.resolution * ((float) project.getWidth() / project.getHeight()));
            }
            // Odd sizes are bumped up by one, so 533 becomes 534.
            if (resolucao % 2 != 0) {
                resolucao += 1;
            }

            if (project.getWidth() < project.getHeight()) {
                alturaFinal = this.resolution;
            } else {
                alturaFinal = Math.round(this.resolution * ((float) project.getHeight() / project.getWidth()));
            }

            if (alturaFinal % 2 != 0) {
                alturaFinal += 1;
            }

            VideoEncoder videoEncoder = new VideoEncoder(videoFile, resolucao, alturaFinal, 30, this.tempoAnimacao);
            Bitmap imagemBitmapFinal = Bitmap.createScaledBitmap(project.getImagem(), resolucao, alturaFinal, true);
            // Scale factor from project to output coordinates, used for the mask and the points; a
            // 2000-wide project saved at 1000 gives 0.5.
            float proporcao = (float) resolucao / project.getWidth();
            Bitmap mascaraBitmapFinal = null;
            if (project.getMascara() != null) {
                mascaraBitmapFinal = Bitmap.createScaledBitmap(project.getMascara(), Math.round(project.getMascara().getWidth() * proporcao), Math.round(project.getMascara().getHeight() * proporcao), true);
            }


            DeluxClass deluxClass = new DeluxClass(Utils.getImageMotion(imagemBitmapFinal, mascaraBitmapFinal, Bitmap.Config.ARGB_8888));
            for (Point ponto : project.getListaPoints()) {
                // Points are copied with the same scale so they line up with the scaled image.
                deluxClass.addPonto(ponto.getCopy(proporcao));
            }
            deluxClass.setImagemDelaunay(Utils.getImageMotion(imagemBitmapFinal, mascaraBitmapFinal, Bitmap.Config.ARGB_8888));
            // bitmapInicio, with the mask-point image drawn over it, is painted last on every
            // frame as a fixed top layer.
            Bitmap bitmapInicio = Bitmap.createBitmap(deluxClass.getTriangleEstimation(Bitmap.Config.ARGB_8888));
            Canvas canvas = new Canvas(bitmapInicio);
            canvas.drawBitmap(Utils.getMaskPoint(imagemBitmapFinal, mascaraBitmapFinal, Bitmap.Config.ARGB_8888), 0.0f, 0.0f, null);
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setFilterBitmap(true);
            paint2.setAntiAlias(true);
            // A single frame buffer, first filled with the scaled image, is drawn over again for
            // each frame without being cleared, then handed to the encoder.
            Bitmap bmpNovo = Bitmap.createBitmap(resolucao, alturaFinal, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmpNovo);
            canvas.drawBitmap(imagemBitmapFinal, 0.0f, 0.0f, null);

            for (int indice = 0; indice < this.totalFrames; indice++) {
                // Frame 45 at 30 fps falls at 45 * 1000 / 30 = 1500 ms.
                float frameTime = indice * 1000 / 30.0f;
                Bitmap firstLayer = FrameController.getInstance().getFrameEmMovimento(deluxClass, this.tempoAnimacao, 30, frameTime, Bitmap.Config.ARGB_8888);
                float halfCycle = this.tempoAnimacao / 2.0f;
                // The second layer runs half a cycle ahead and wraps within the animation length.
                // For example, with 2000 ms at 1500 ms, it samples (1500 + 1000) % 2000 = 500.
                Bitmap secondLayer = FrameController.getInstance().getFrameEmMovimento(deluxClass, this.tempoAnimacao, 30, (frameTime + halfCycle) % this.tempoAnimacao, Bitmap.Config.ARGB_8888);
                paint2.setAlpha(FrameController.getInstance().getAlpha(this.tempoAnimacao, frameTime));
                canvas.drawBitmap(firstLayer, 0.0f, 0.0f, null);
                // The second layer's opacity comes from the same getAlpha curve, sampled at its
                // shifted time.
                paint2.setAlpha(FrameController.getInstance().getAlpha(this.tempoAnimacao, (frameTime + halfCycle) % this.tempoAnimacao));
                canvas.drawBitmap(secondLayer, 0.0f, 0.0f, paint2);
                canvas.drawBitmap(bitmapInicio, 0.0f, 0.0f, null);
                videoEncoder.encodeFrame(bmpNovo);
                // Sends the zero-based frame index; onProgressUpdate turns it into a percentage
                // and a one-based count.
                publishProgress(indice, this.totalFrames);
            }
            // The encoder is finished before the file is registered, so the media store entry
            // points at a complete file.
            videoEncoder.finish();
            // Registers the MP4 in the external video collection, using its title, MIME type and
            // absolute path.
            ContentValues values = new ContentValues(3);
            values.put("title", project.getTitulo());
            values.put("mime_type", "video/mp4");
            values.put("_data", videoFile.getAbsolutePath());
            mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            if(AppHelper.isGiF) {
                String video1 = videoFile.toString().trim();
                MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.parse(video1));
                // The clip length is read back from the written file, so the GIF covers the whole
                // video.
                int duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                // The GIF goes into a "Motion GIF" folder under external storage, named after the
                // current time in milliseconds, and the folder is created if it is missing.
                output_gif_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "Motion On Photo"+ File.separator+"Motion GIF"
                        + File.separator +( System.currentTimeMillis() + ".gif"));
                output_gif_file.getParentFile().mkdirs();
                if (Uri.parse(video1) != null) {
                    // The clip length is passed in seconds with its fraction, so 2500 ms becomes
                    // 2.5. The output is 500 px wide with the height following the aspect ratio, at
                    // 20 fps, and "-y" overwrites any existing file.
                    execFFmpegBinary(new String[]{"-ss", "0", "-t", duration / 1000f + "", "-y", "-i", video1, "-vf", "scale=500:-1", "-r", "20", output_gif_file.toString().trim()});
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (saveListener != null) {
                saveListener.onError(e.getMessage());
            }
            // Cancelling makes onCancelled run instead of onPostExecute, so a failed save is not
            // reported as saved.
            cancel(true);
        }
        // The result is not used; onPostExecute reads only shared state.
        return null;
    }

    /**
     * ffmpeg.execute returns at once and the handler reports the outcome later. doInBackground
     * therefore ends first, and in GIF mode onPostExecute does nothing. If a command is already
     * running, the task is cancelled so that onCancelled clears the dialog.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // Clears the shared dialog and reports ffmpeg's output as the error; Save is
                    // not touched here.
                    Log.d(TAG, "FAILED with output : " + s);
                    if(dialog!=null)
                        dialog.cancel();
                    dialog = null;
                    if (saveListener != null) {
                        saveListener.onError(s);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // On success the intermediate MP4 is deleted, so only the GIF is kept, and the
                    // editor is told the result was a GIF.
                    Log.e(TAG, "SUCCESS with output : " + s);
                    if(dialog!=null)
                        dialog.cancel();
                    dialog = null;
                    File file=new File(videoFile.toString().trim());
                    if(file.exists())
                        file.delete();
                    ActivityEditor.action="gif";
                    ActivityEditor.BackScreen();
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " );

                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg ");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            cancel(true);
        }
    }


    /**
     * Runs after cancel(true), including the failure path in doInBackground. It clears dialog so
     * the next showProgress builds a new one, and it reports "cancelled" to the listener.
     */
    public void onCancelled() {
        super.onCancelled();
        Save = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (saveListener != null) {
            saveListener.onError("cancelled");
        }
    }

    public void onProgressUpdate(Integer... numArr) {
        super.onProgressUpdate(numArr);
        if (dialog != null) {
            // With frame 29 of 60, the bar shows round(30 / 60 * 100) = 50.
            progressBar.setProgress(Math.round((numArr[0] + 1) / (float) this.totalFrames * 100.0f));
        }
        if (saveListener != null) {
            saveListener.onSaving(numArr[0] + 1);
        }
    }

    public void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // In GIF mode this block is skipped. Closing and clearing the dialog, deleting the MP4 and
        // navigating back happen in the ffmpeg onSuccess callback instead; Save is not reset there.
        if(!AppHelper.isGiF) {
            // The editor is only told about the video, and sent back, when the dialog was still
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                ActivityEditor.action="video";
                ActivityEditor.BackScreen();
            }
            dialog = null;
            Save = false;
            if (saveListener != null) {
                saveListener.onSaved(videoFile);
            }
            // Resets the shared completion flag after a video save.
            AppHelper.is_task_complete=false;
        }


    }
    /**
     * onStartSave receives the frame count as the progress maximum, onSaving receives a one-based
     * frame number, onSaved receives the MP4 file, and onError receives an exception message,
     * ffmpeg output or "cancelled".
     */
    public interface VideoSaveListener {
        void onError(String message);

        void onSaved(File videoFile);

        void onSaving(int progress);

        void onStartSave(int progressMax);
    }


}
