package io.branch.search

import android.content.Context
import android.content.SharedPreferences
import io.requery.android.database.sqlite.SQLiteDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * State tracking class for all databases.
 *
 * Persists the open databases and the database serving each query type in SharedPrefs.
 */
internal class RawDatabaseManager(provider: RawSQLiteManager.TableNameProvider, private val context: Context, sqliteVersion: Int, private val sharedPrefs: SharedPreferences) {

    companion object {
        private const val SITE_KEY = "branch_internal_databases_raw"
    }

    constructor(provider: RawSQLiteManager.TableNameProvider, context: Context, sqliteVersion: Int): this(
        provider,
        context,
        sqliteVersion,
        SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.raw_db)
    )

    /**
     * Avoid multiple writers to this without locking!
     */
    private val lock = ReentrantLock()

    /**
     * Using concurrent maps so that we can have multi-readers and single writer without locking it
     */

    /**
     * Maps query types to the single DB which is used to retrieve them.
     */
    private val queryTypeToDB: ConcurrentHashMap<RawSQLiteManager.SearchType, String> = ConcurrentHashMap()

    /**
     * databases open to service this.
     */
    private val openDBs: ConcurrentHashMap<String, RawSqliteDatabase> = ConcurrentHashMap()

    /**
     * Maps the type to the db which is holding it.
     */
    private val setupTeardownTypeToDB: ConcurrentHashMap<RawSQLiteManager.SearchType, String> = ConcurrentHashMap()

    init {
        // Restores the persisted set of database names; a name whose file is missing from the
        // app's database directory is skipped, and because persistState below rewrites SITE_KEY
        // from openDBs, the skipped name drops out of the stored set.
        for (database in BlueGreenDatabase.parseNames(sharedPrefs.getStringSet(SITE_KEY, HashSet()))) {
            val dbName: String = BlueGreenDatabase.BLUE.toRawName(database.suffix)
            if (!context.getDatabasePath(database.fullName).exists()) {
                continue
            }
            openDBs[dbName] = RawSqliteDatabase(
                dbName, database.suffix, sqliteVersion, context,
                provider.getTableNames(database.suffix)
            )
        }
        // Query-type and setup/teardown mappings are restored as stored, without checking that
        // their database opened above; a type pointing at a skipped database later fails in getDb
        // with DBNotReady.
        RawSQLiteManager.SearchType.values().forEach { type ->
            sharedPrefs.getString(type.toString(), null)?.let { dbWithQueries ->
                queryTypeToDB[type] = dbWithQueries
            }
            sharedPrefs.getString(type.setupTeardownName, null)?.let { dbWithQueries ->
                setupTeardownTypeToDB[type] = dbWithQueries
            }
        }
        // Writes the state back at once, so the stored data matches what was actually opened.
        persistState()
    }

    // ---------------------------------------------------------------------------------------------
    // MUTATIONS
    // ---------------------------------------------------------------------------------------------

    fun applyAction(action: BundlerLoader.UpdateAction): RawSqliteDatabase {
        // Databases are keyed by the name that BLUE.toRawName returns, so the same conversion is
        // needed here as in getDb and deleteDatabase.
        val dbName = BlueGreenDatabase.BLUE.toRawName(action.dbName)
        val db = openDBs[dbName] ?: error("Attempting to update unknown DB: ${action.dbName}")
        // runInTransaction hands back a failure instead of throwing it; rethrowing here leaves
        // every mapping untouched when the schema write fails.
        db.runInTransaction(SchemaWriter(action))?.let {
            throw it
        }
        // valueOf throws IllegalArgumentException for a name that is not a SearchType, which can
        // leave some mappings updated in memory and not yet persisted.
        action.setQueries.forEach { droppedTable ->
            queryTypeToDB[RawSQLiteManager.SearchType.valueOf(droppedTable.name)] = db.label
        }
        // Each listed type now points at this database's label, replacing any earlier owner; if a
        // type appears twice, the last assignment wins.
        action.setSetupTeardownQueries.forEach { droppedTable ->
            setupTeardownTypeToDB[RawSQLiteManager.SearchType.valueOf(droppedTable.name)] = db.label
        }

        persistState()
        return db
    }

    /**
     * Returns the caught exception instead of throwing it, and returns null on success.
     */
    fun executeInTransaction(db: String, func: (SQLiteDatabase) -> Unit): Exception? {
        val readableDatabase = getDb(db).openHelper.writableDatabase
        return try {
            readableDatabase.beginTransaction()
            func(readableDatabase)
            // If func throws, this line is skipped, so endTransaction in the finally block rolls
            // the work back instead of committing it.
            readableDatabase.setTransactionSuccessful()
            null
        } catch (e: Exception) {
            e
        } finally {
            readableDatabase.endTransaction()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // QUERYING
    // ---------------------------------------------------------------------------------------------

    /**
     * Runs the stored query for [searchType], wrapped in its setup and teardown queries when it has them.
     */
    fun <T, R> queryWithBinding(searchType: RawSQLiteManager.SearchType, binding: BindingResolver, accum: RowMapper<T, R>): R {
        // Two lookups are needed: the type maps to a database label, and that database's
        // internal_queries table holds the SQL text and its bind spec under the type's name.
        val dbName = queryTypeToDB[searchType] ?: error("Can't find query in shared prefs, db may have been deleted")
        val db = getDb(dbName)
        val (query, binds) = db.query(
            "SELECT query, binds FROM internal_queries WHERE id = ?",
            arrayOf(searchType.toString()),
            QueryAccum.QUERY_AND_BINDS
        )
        if (query == null) {
            error("DB $dbName doesn't have the query")
        }
        // Setup and teardown SQL may be stored in a different database from the main query, but
        // all three statements run on db.
        val setupTeardownDbName = setupTeardownTypeToDB[searchType]
        if (setupTeardownDbName != null) {
            val (setup, teardown) = getDb(setupTeardownDbName).query(
                "SELECT * FROM internal_setup_teardown WHERE id = ?",
                arrayOf(searchType.toString()),
                SetupTeardownMapper(binding)
            )
            return db.doSetupTeardownQuery(setup, QueryStatement(query, binding.resolveBindings(binds)), teardown, accum)
        } else {
            return db.query(query, binding.resolveBindings(binds), accum)
        }
    }

    fun <T, R> queryDb(
        targetDb: String,
        query: String,
        params: String,
        binder: BindingResolver,
        accum: RowMapper<T, R>
    ): R {
        // params is the raw bind spec that binder turns into arguments; the helpers below pass an
        // empty string with DefaultBindings.
        return getDb(targetDb).query(query, binder.resolveBindings(params), accum)
    }

    /**
     * Rewrites the whole snapshot under the lock so two writers can't interleave their edits.
     */
    fun persistState() {
        lock.withLock {
            sharedPrefs.edit().apply {
                putStringSet(SITE_KEY, openDBs.keys().iterator().asSequence().toSet())
                // putString returns the editor and never null, so remove runs only when a type has
                // no mapping; this clears keys for types whose database was deleted.
                RawSQLiteManager.SearchType.values().forEach { type ->
                    queryTypeToDB[type]?.let { dbWithQueries ->
                        putString(type.toString(), dbWithQueries)
                    } ?: remove(type.toString())

                    setupTeardownTypeToDB[type]?.let { dbWithQueries ->
                        putString(type.setupTeardownName, dbWithQueries)
                    } ?: remove(type.setupTeardownName)
                }

                // SharedPreferences.apply updates the in-memory prefs at once and writes to disk
                // in the background, so a crash right after can lose the latest state.
                apply()
            }
        }
    }

    fun propagateVersion(version: Int) {
        openDBs.values.forEach {
            // Forwards the same version value to every open database's setCacheSize.
            it.setCacheSize(version)
        }
    }

    /**
     * Adds a [db] to the [openDBs] [Map].
     */
    fun addDatabase(db: RawSqliteDatabase) {
        // ReentrantLock lets persistState take the lock again on this thread without deadlocking.
        lock.withLock {
           openDBs[db.databaseName] = db
            persistState()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // OBSERVABILITY
    // ---------------------------------------------------------------------------------------------

    fun putDatabaseVersions(payload: JSONObject): Unit = lock.withLock {
            // queryDb calls getDb, which takes the same lock again; reentrancy keeps this safe,
            // and the whole snapshot is taken while no writer can change openDBs.
            JSONArray().let { array ->
                openDBs.values.forEach { db ->
                    JSONObject()
                        .put("db", db.label)
                        .put(
                            "versions",
                            queryDb(
                                db.label,
                                "SELECT * FROM internal_versions",
                                "",
                                BindingResolver.DefaultBindings(),
                                QueryAccum.TO_JSON_OBJECT
                            )
                        )
                        .let(array::put)
                }

                payload.put("database_versions", array)
            }
        }

    /**
     * Returns true only when an open database was deleted and its mappings were cleared.
     */
    fun deleteDatabase(dbName: String): Boolean = lock.withLock {
        val name = BlueGreenDatabase.BLUE.toRawName(dbName)
        openDBs[name]?.apply {
            try {
                deleteDatabase()
            } catch (e: IllegalStateException) {
                BranchLogger.logWithError(
                    "RawSqliteState.delete",
                    "failed to close db prior to deletion.",
                    e
                )
                // A failed close leaves the database and its mappings in place, so queries keep
                // going to it.
                return false
            }
        }?.let {
            openDBs.remove(it.databaseName)
            // filter builds a copy first, so removing entries from the live map during forEach
            // doesn't disturb the iteration.
            queryTypeToDB.filter { (_, dbId) ->
                dbId == it.label
            }.forEach { (queryId, _) ->
                queryTypeToDB.remove(queryId)
            }
            setupTeardownTypeToDB.filter { (_, dbId) ->
                dbId == it.label
            }.forEach { (queryId, _) ->
                setupTeardownTypeToDB.remove(queryId)
            }
            persistState()
            return true
        } ?: run {
            // If the database isn't open, only the file is removed, and the call still reports
            // false.
            context.deleteDatabase(name)
            return false
        }
    }

    /**
     * Deletes every open database whose integrity check fails, and returns true if at least one
     * deletion was attempted, even when deleteDatabase returned false for it.
     */
    fun closeIdleDatabases(): Boolean {
        val databasesToClose = openDBs.values.filter {
            !it.isDatabaseIntegrityOk()
        }
        var closed = false

        databasesToClose.forEach {
            deleteDatabase(it.label)
            closed = true
        }

        return closed
    }

    /**
     * Throws BranchLocalError.DBNotReady for an unknown name, so callers such as queryWithBinding
     * surface a missing database as that error.
     */
    fun getDb(name: String) = lock.withLock {
        openDBs[BlueGreenDatabase.BLUE.toRawName(name)] ?: throw BranchLocalError.DBNotReady("$name does not exist")
    }

    fun getDatabases(): ArrayList<RawSqliteDatabase> {
        lock.withLock {
            // Returns a copy, so callers can iterate while databases are added or removed.
            return ArrayList(openDBs.values)
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject = lock.withLock {
        // Groups query types by the database serving them; for example {A→x, B→x, C→y} gives two
        // objects, x serving [A, B] and y serving [C], each with its internal_versions rows.
        JSONObject().put(
            "dbs",
            JSONArray(
                queryTypeToDB.entries
                    .groupBy { (_, db) -> db }
                    .mapValues { (_, typesWithDb) -> typesWithDb.map { (type, _) -> type } }
                    .mapValues { (db, serving) ->
                        JSONObject()
                            .put("serving_queries_for", JSONArray())
                            .put(
                                "versions",
                                queryDb(
                                    db,
                                    "SELECT * FROM internal_versions",
                                    "",
                                    BindingResolver.DefaultBindings(),
                                    QueryAccum.TO_JSON_OBJECT
                                )
                            )
                            .put("db", db)
                            .apply {
                                serving.forEach {
                                    // Because the key already holds a JSONArray, accumulate
                                    // appends each type to it; with an empty list the array stays
                                    // empty.
                                    accumulate("serving_queries_for", it)
                                }
                            }
                    }
                    .values
            )
        )
    }

}
