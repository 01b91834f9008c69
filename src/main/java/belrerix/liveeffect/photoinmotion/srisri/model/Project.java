/*
 * Persists a project and its points through DatabaseHandler, and reloads its image from the stored
 * Uri. A project must be inserted with addProjeto before its points are written, because each
 * point row carries the project's id, which is 0 until then. carregarPontos fills listaPoints from
 * the table, and EffectsController copies that list when it is created. After that, points are
 * written one by one with addPonto and updatePonto, and deletePontos drops both the rows and the
 * list entries.
 */
package belrerix.liveeffect.photoinmotion.srisri.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.utils.FunctionController;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;

/**
 * A photo being animated: a row of tb_projeto (title, mask, image Uri, save resolution and loop
 * length) and its points in tb_ponto. The image itself lives in the file its Uri names.
 */
public class Project {
    /**
     * mascara holds Utils.bitmapToBytes output, or NULL when the project has no mask.
     */
    public static final String CREATE_TABLE = "CREATE TABLE tb_projeto (id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "descricao TEXT, mascara BLOB, uri TEXT, resolucao INTEGER, tempo INTEGER)";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS tb_projeto";

    // The mask is stored with its longer side at most this size. The editor's images are never
    // larger, so their mask is stored at full size.
    private static final float TAMANHO_APRESENTACAO = 1080f;

    /**
     * 0 for a project not yet stored; addProjeto replaces it with the new row id.
     */
    private long id;
    private String titulo;
    private Bitmap imagem, mascara;
    private Uri uri;
    private int resolucaoSave, tempoSave;
    // Holds the points read by carregarPontos. addPonto only stores a point: the editor hands new
    // points to the EffectsController itself.
    private List<Point> listaPoints = new CopyOnWriteArrayList<Point>();

    public Project(long id, String titulo, Bitmap imagem, Uri uri, int resolucaoSave, int tempoSave) {
        this.id = id;
        this.titulo = titulo;
        this.imagem = imagem;
        this.uri = uri;
        this.resolucaoSave = resolucaoSave;
        this.tempoSave = tempoSave;
    }

    /**
     * A new project, not stored yet: it saves at the image's longer side, and its loop lasts 6 s,
     * mid-way through the 2 to 10 s of the preview and save sliders.
     */
    public Project(String titulo, Bitmap imagem, Uri uri) {
        // For example, a 1920×1080 image gives resolucaoSave 1920.
        this(0, titulo, imagem, uri, Math.max(imagem.getWidth(), imagem.getHeight()),
                (FunctionController.MIN_TEMPO_PREVIEW + FunctionController.MAX_TEMPO_PREVIEW) / 2);
    }

    public long getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public Bitmap getImagem() {
        return imagem;
    }

    public Bitmap getMascara() {
        return mascara;
    }

    public void setMascara(Bitmap mascara) {
        this.mascara = mascara;
    }

    /**
     * Width and height are read from the current bitmap, so they follow any reloadBitmapUri.
     */
    public int getWidth() {
        return imagem.getWidth();
    }

    public int getHeight() {
        return imagem.getHeight();
    }

    public int getTempoSave() {
        return tempoSave;
    }

    public void setTempoSave(int tempoSave) {
        this.tempoSave = tempoSave;
    }

    public int getResolucaoSave() {
        return resolucaoSave;
    }

    public void setResolucaoSave(int resolucaoSave) {
        this.resolucaoSave = resolucaoSave;
    }

    /**
     * For example, 2160×1440 gives 1080/2160 = 0.5, and 800×600 gives 1.35, which is capped to 1.
     */
    public float getProporcaoApresentacao() {
        return Math.min(1f, TAMANHO_APRESENTACAO / Math.max(getWidth(), getHeight()));
    }

    public List<Point> getListaPoints() {
        return listaPoints;
    }

    /**
     * uri is turned into a string here, so every project that is written needs a non-null Uri.
     */
    private ContentValues getValores() {
        ContentValues values = new ContentValues();
        values.put("descricao", titulo);
        values.put("mascara", mascara != null ? Utils.bitmapToBytes(mascara) : null);
        values.put("uri", uri.toString());
        values.put("resolucao", resolucaoSave);
        values.put("tempo", tempoSave);
        return values;
    }

    public void addProjeto(DatabaseHandler db) {
        // SQLiteDatabase.insert returns -1 on failure, and that becomes the id. Calling this again
        // inserts a second row.
        id = db.getWritableDatabase().insert("tb_projeto", null, getValores());
    }

    public void updateProjeto(DatabaseHandler db) {
        db.getWritableDatabase().update("tb_projeto", getValores(), "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteProjeto(DatabaseHandler db) {
        // Points are matched by id_projeto and removed before the project row. listaPoints itself
        // is left as it is.
        SQLiteDatabase database = db.getWritableDatabase();
        database.delete("tb_ponto", "id_projeto=?", new String[]{String.valueOf(id)});
        database.delete("tb_projeto", "id=?", new String[]{String.valueOf(id)});
    }

    public void refreshTempoResolucao(DatabaseHandler db) {
        // When no row has this id, both fields keep their current values.
        Cursor cursor = db.getReadableDatabase().query("tb_projeto", new String[]{"resolucao", "tempo"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            resolucaoSave = cursor.getInt(0);
            tempoSave = cursor.getInt(1);
        }
        cursor.close();
    }

    /**
     * Reads the image again from its Uri into a mutable ARGB_8888 bitmap; false when it can't be
     * read or decoded.
     */
    public boolean reloadBitmapUri(Context context, DatabaseHandler db) {
        // Any exception, such as a missing file or a lost permission, gives false and leaves the
        // old image in place.
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (bitmap == null) {
                return false;
            }
            // The copy is mutable and ARGB_8888 whatever configuration the decoder chose.
            imagem = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private ContentValues getValores(Point p) {
        ContentValues values = new ContentValues();
        // Uses the project's current id, so this is only meaningful after addProjeto.
        values.put("id_projeto", id);
        values.put("x_init", p.getXInit());
        values.put("y_init", p.getYInit());
        values.put("x_fim", p.getXFim());
        values.put("y_fim", p.getYFim());
        values.put("fixo", p.isFixo() ? 1 : 0);
        return values;
    }

    public void addPonto(DatabaseHandler db, Point p) {
        // The point gets its new row id here, but it is not added to listaPoints.
        p.setId(db.getWritableDatabase().insert("tb_ponto", null, getValores(p)));
    }

    /**
     * Matches the row by the point's own id, so the point must have come from addPonto or
     * carregarPontos.
     */
    public void updatePonto(DatabaseHandler db, Point p) {
        db.getWritableDatabase().update("tb_ponto", getValores(p), "id=?", new String[]{String.valueOf(p.getId())});
    }

    public void deletePontos(DatabaseHandler db, List<Point> pontos) {
        SQLiteDatabase database = db.getWritableDatabase();
        for (Point p : pontos) {
            database.delete("tb_ponto", "id=?", new String[]{String.valueOf(p.getId())});
            // Point does not override equals, so only the same instances held in listaPoints are
            // removed from it.
            listaPoints.remove(p);
        }
    }

    public void carregarPontos(DatabaseHandler db) {
        // Rows are ordered by id, which is the order they were inserted.
        listaPoints.clear();
        Cursor cursor = db.getReadableDatabase().query("tb_ponto", new String[]{"x_init", "y_init", "x_fim", "y_fim", "fixo", "id"}, "id_projeto=?", new String[]{String.valueOf(id)}, null, null, "id");
        while (cursor.moveToNext()) {
            // Fixed rows go through the three-argument constructor, so their stored destination is
            // ignored and set to their origin. Any other value builds a motion point with fixo
            // false.
            Point p = cursor.getInt(4) == 1
                    ? new Point(cursor.getFloat(0), cursor.getFloat(1), true)
                    : new Point(cursor.getFloat(0), cursor.getFloat(1), cursor.getFloat(2), cursor.getFloat(3));
            p.setId(cursor.getLong(5));
            listaPoints.add(p);
        }
        cursor.close();
    }
}
