/*
 * Room database file msa2.db holding 16 entity tables, reached through one lazily built instance
 * whose msa2Store() returns the generated query interface. The instance is built with the
 * application context and shared by every caller.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.EventCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.Child;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategory;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.ConsentChild;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.NewCategoryBind;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsImage;
import uk.co.syrodex.myschoolapp.app.video.VideoCategoryBind;

/**
 * Room generates the schema from these entity classes; changing any of them requires raising
 * version, because Room checks the schema against the identity hash stored in the file when it
 * opens.
 */
@Database(
        entities = {
                Category.class,
                SchoolBrief.class,
                News.class,
                NewCategoryBind.class,
                CalendarEvent.class,
                NewsImage.class,
                EventCategoryBind.class,
                ConsentCategory.class,
                Child.class,
                ConsentCategoryBind.class,
                ConsentChild.class,
                ConsentItem.class,
                PushMessageExt.class,
                Event.class,
                Video.class,
                VideoCategoryBind.class
        },
        version = 2
)
public abstract class MSA2Database extends RoomDatabase {
    private static final String DB_NAME = "msa2.db";
    // volatile together with the synchronized get keeps a single instance shared across threads.
    private static volatile MSA2Database INSTANCE = null;

    public abstract MSAStore msa2Store();

    public synchronized static MSA2Database get(Context context){
        // The instance is built on the first call and reused afterwards, so any Context passed
        // later is ignored.
        if(INSTANCE == null) INSTANCE = create(context, false);
        return INSTANCE;
    }

    static MSA2Database create(Context context, boolean memoryOnly) {
        // allowMainThreadQueries lets queries run on the UI thread without Room throwing, and
        // fallbackToDestructiveMigration makes Room drop and recreate all tables when there is no
        // migration path, e.g. a version 1 file opened as version 2 comes back empty.
        return Room.databaseBuilder(context.getApplicationContext(), MSA2Database.class, DB_NAME)
                .allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }
}
