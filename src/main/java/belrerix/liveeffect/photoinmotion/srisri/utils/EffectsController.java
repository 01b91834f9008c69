/*
 * Keeps the points of the project being edited and turns them into a looping preview. init creates
 * the one shared controller, which copies the project's points. The editor then adds, selects and
 * deletes points here, and getImagemRepresentacao renders them over the image. startAnimation
 * builds the mesh and the still layer once, then chains frames: each frame is built on a single
 * worker thread and posted to the main thread, which shows it and schedules the next. A run
 * counter lets start and stop abandon older chains.
 */
package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import belrerix.liveeffect.photoinmotion.srisri.classes.DeluxClass;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.Project;

/**
 * getInstance and the static size getters return whatever the last init made, so they need init to
 * have been called first.
 */
public class EffectsController {
    /**
     * 1000/FPS is 33 in integer math, so each frame takes at least 33 ms. Frame i is at i × 33.33
     * ms of animation time.
     */
    private static final int FPS = 30;
    /**
     * Shared by every controller, so frames are built one at a time and in order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static EffectsController controller = null;
    private Project projeto;
    // The editor adds each point to the project and here, so this list is kept apart from the
    // project's own.
    private final List<Point> pontos = new ArrayList<>();
    /**
     * Written from the main thread and read on the worker in getFrame, so a new length applies
     * from the next frame.
     */
    private volatile int tempoAnimacao = FunctionController.MAX_TEMPO_PREVIEW;
    private AnimateListener animateListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Bumped by every start and stop, so frames of an earlier run are dropped.
    private int animacao = 0;

    private EffectsController(Project projeto) {
        this.projeto = projeto;
        // A copy taken at creation; later changes to either list do not reach the other.
        pontos.addAll(projeto.getListaPoints());
    }

    public static EffectsController init(Project projeto) {
        controller = new EffectsController(projeto);
        return controller;
    }

    public static EffectsController getInstance() {
        return controller;
    }

    public static int getImagemWidth() {
        return controller.projeto.getWidth();
    }

    public static int getImagemHeight() {
        return controller.projeto.getHeight();
    }

    public void iterarPontos(IteradorDePonto iterador) {
        for (Point ponto : pontos) {
            iterador.onIterate(ponto);
        }
    }

    /**
     * Compares origins with exact float equality; destinations are ignored.
     */
    public boolean existePonto(Point ponto) {
        for (Point p : pontos) {
            if (p.getXInit() == ponto.getXInit() && p.getYInit() == ponto.getYInit()) {
                return true;
            }
        }
        return false;
    }

    public void addPonto(Point ponto) {
        pontos.add(ponto);
    }

    public boolean temPontoSelecionado() {
        return !getListaPontosSelecionados().isEmpty();
    }

    public List<Point> getListaPontosSelecionados() {
        List<Point> selecionados = new ArrayList<>();
        for (Point p : pontos) {
            if (p.isSelecionado()) {
                selecionados.add(p);
            }
        }
        return selecionados;
    }

    /**
     * Only this list changes; Project.deletePontos removes the stored rows.
     */
    public void deletePontosSelecionados() {
        Iterator<Point> it = pontos.iterator();
        while (it.hasNext()) {
            if (it.next().isSelecionado()) {
                it.remove();
            }
        }
    }

    /**
     * A fresh mutable copy of the image, with the arrows and points drawn unless apenasImagem.
     */
    public Bitmap getImagemRepresentacao(boolean apenasImagem, float zoom) {
        // A copy is made on every call, so the drawing never touches the project's bitmap.
        Bitmap bitmap = projeto.getImagem().copy(Bitmap.Config.ARGB_8888, true);
        if (!apenasImagem) {
            Canvas canvas = new Canvas(bitmap);
            for (Point p : pontos) {
                p.desenharSeta(canvas, 255, zoom);
            }
            // Dots are drawn after all arrows, so each dot sits on top of the arrow starts.
            for (Point p : pontos) {
                p.desenharPonto(canvas, 255, zoom);
            }
        }
        return bitmap;
    }

    public void setTempoAnimacao(int tempo) {
        tempoAnimacao = tempo;
    }

    public void setOnAnimateListener(AnimateListener listener) {
        animateListener = listener;
    }

    /**
     * Plays the loop as VideoSaveAsyncTask writes it: the mesh over the current points and mask,
     * frames made on a worker thread at 30 fps, each handed to the listener on the UI thread
     * before the next one is made.
     */
    public void startAnimation() {
        // Incrementing first makes any chain already running stale before the new one starts.
        final int esta = ++animacao;
        final Bitmap imagem = projeto.getImagem();
        Bitmap mascara = FunctionController.getMask();
        // DeluxClass drops points outside the image and points that repeat an existing vertex.
        final DeluxClass deluxClass = new DeluxClass(Utils.getImageMotion(imagem, mascara, Bitmap.Config.ARGB_8888));
        for (Point ponto : pontos) {
            deluxClass.addPonto(ponto);
        }
        // Made once per run and reused for every frame: the mesh image with its moving triangles
        // cleared, with getMaskPoint's output drawn over it.
        final Bitmap parado = deluxClass.getTriangleEstimation(Bitmap.Config.ARGB_8888);
        new Canvas(parado).drawBitmap(Utils.getMaskPoint(imagem, mascara, Bitmap.Config.ARGB_8888), 0, 0, null);
        proximoFrame(esta, 0, imagem, deluxClass, parado);
    }

    public void stopAnimation(Activity activity) {
        // A frame already being built still finishes, but its posted callback sees the new
        // counter, so it neither shows the frame nor schedules another.
        animacao++;
    }

    private void proximoFrame(final int esta, final int indice, final Bitmap imagem, final DeluxClass deluxClass, final Bitmap parado) {
        // The next frame is queued only from the previous frame's main-thread callback, so at most
        // one frame of a run is pending.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long inicio = System.currentTimeMillis();
                final Bitmap frame = getFrame(imagem, deluxClass, parado, indice * 1000f / FPS);
                try {
                    // Pads each frame to 33 ms. A frame that took longer is not delayed at all, so
                    // the rate drops below 30 fps.
                    Thread.sleep(Math.max(0, 1000 / FPS - (System.currentTimeMillis() - inicio)));
                } catch (InterruptedException e) {
                    // An interrupt ends the chain without posting anything.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, where start and stop change the counter.
                        if (esta == animacao) {
                            if (animateListener != null) {
                                animateListener.onAnimate(frame);
                            }
                            proximoFrame(esta, indice + 1, imagem, deluxClass, parado);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getFrame(Bitmap imagem, DeluxClass deluxClass, Bitmap parado, float tempoFrame) {
        // Read once so both layers use the same loop length. With tempo 6000, frame 200 gives
        // 6666.7 ms, so t ≈ 666.7 and t2 ≈ 3666.7.
        int tempo = tempoAnimacao;
        float t = tempoFrame % tempo;
        // The second layer runs half a cycle ahead; its alpha hides the first one's wrap.
        float t2 = (t + tempo / 2f) % tempo;
        FrameController frameController = FrameController.getInstance();
        // The full image is the base, and the two moving layers are drawn over it.
        Bitmap frame = imagem.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(frameController.getFrameEmMovimento(deluxClass, tempo, FPS, t, Bitmap.Config.ARGB_8888), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The second layer's alpha comes from FrameController for its own time t2.
        paint.setAlpha(frameController.getAlpha(tempo, t2));
        canvas.drawBitmap(frameController.getFrameEmMovimento(deluxClass, tempo, FPS, t2, Bitmap.Config.ARGB_8888), 0, 0, paint);
        // Drawn last, so the still areas cover whatever the warped layers drew there.
        canvas.drawBitmap(parado, 0, 0, null);
        return frame;
    }

    public interface IteradorDePonto {
        void onIterate(Point ponto);
    }

    public interface AnimateListener {
        void onAnimate(Bitmap b);
    }
}
