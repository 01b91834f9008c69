/*
 * Keeps one shared SQLite helper for the app's database. It creates the project and point tables
 * on first open, and drops and recreates them whenever the stored schema version differs from 2.
 * getInstance builds the single instance the first time it is called. getProject reads one row by
 * id, rebuilds the stored mask blob as a mutable ARGB_8888 bitmap, and then passes this same
 * helper to the project so it can load its points.
 */
package belrerix.liveeffect.photoinmotion.srisri.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;

import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.Project;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler db;
    private static final String DATABASE_NAME = "MOTION_PHOTO";

    /**
     * The first caller's context builds the instance. Later calls ignore their context argument
     * and return that same object.
     */
    public static DatabaseHandler getInstance(Context context) {
        if (db == null) {
            db = new DatabaseHandler(context);
        }
        return db;
    }

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    public void onCreate(SQLiteDatabase database) {
        database.execSQL(Project.CREATE_TABLE);
        database.execSQL(Point.CREATE_TABLE);
    }

    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Downgrades reuse the upgrade path, so stored data is discarded in both directions and
        // never migrated.
        onUpgrade(database, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Points are dropped before projects, the reverse of the creation order in onCreate.
        database.execSQL(Point.DROP_TABLE);
        database.execSQL(Project.DROP_TABLE);
        onCreate(database);
    }

    public Project getProject(long id) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // The column order fixes the indices read below: 0 id, 1 descricao, 2 mascara, 3 uri, 4
        // resolucao, 5 tempo.
        Cursor query = readableDatabase.query("tb_projeto", new String[]{"id", "descricao", "mascara", "uri", "resolucao", "tempo"}, "id=?", new String[]{String.valueOf(id)}, null, null, "id", null);
        Project project = null;
        if (query != null && query.moveToFirst()) {
            project = new Project(Integer.parseInt(query.getString(0)), query.getString(1), null, Uri.parse(query.getString(3)), query.getInt(4), query.getInt(5));
            if (query.getBlob(2) != null) {
                // copy with the mutable flag true returns a bitmap that can be drawn on. A null
                // blob leaves the mask as the null passed to the constructor.
                project.setMascara(Utils.bytesToBitmap(query.getBlob(2)).copy(Bitmap.Config.ARGB_8888, true));
            }
            // Runs while the readable database is still open, before the close calls below.
            project.carregarPontos(this);
        }
        query.close();
        readableDatabase.close();
        // Null when no row has the requested id.
        return project;
    }

}
