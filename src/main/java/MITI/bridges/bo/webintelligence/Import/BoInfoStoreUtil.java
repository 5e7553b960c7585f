/*
 * Wraps an info store to run queries built from SELECT, FROM and WHERE pieces, and reads
 * properties off the objects that come back. The public query helpers each pick a fixed property
 * list and table, build the WHERE text by plain concatenation of their argument, and go through
 * rawQuery. rawQuery logs an SDK failure and returns null, while a successful query yields a list
 * that may be empty. querySingleObject narrows that to the first object or null, and the
 * getProperty and getValues helpers then read values, returning null for absent properties.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoInfoStoreUtil
{
    /**
     * Store that every query runs against; it is set once in the constructor and not replaced
     * afterwards.
     */
    private IInfoStore iStore;
    private MIRLogger  logger;
    
    /**
     * Base column list shared by all queries; the three lists below append kind-specific columns
     * after a comma and space.
     */
    private final static String COMMON_PROPERTIES      = "SI_ID, SI_NAME, SI_PARENTID, SI_DESCRIPTION, " +
                                                         "SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_CUID";
    private final static String SERVER_PROPERTIES      = COMMON_PROPERTIES + ", " +
                                                         "SI_SERVER_KIND, SI_FRIENDLY_NAME, SI_SERVER_NAME, " +
                                                         "SI_DISABLED, SI_COMMUNICATION_PROTOCOL, " +
                                                         "SI_SERVER_IS_ALIVE"; 
    private final static String DOCUMENT_PROPERTIES    = COMMON_PROPERTIES + ", " +
    "SI_UNIVERSE, SI_INSTANCE, SI_PROCESSINFO, SI_OWNER";
    private final static String UNIVERSE_PROPERTIES    = COMMON_PROPERTIES + ", " +
    "SI_DATACONNECTION, SI_COREUNIVERSE, SI_DERIVEDUNIVERSE";  

    /**
     * Kept private because only queryServers uses it, to pick server entries out of the system
     * objects.
     */
    private final static String BOKIND_SERVER          = "Server";
    public final static String BOKIND_WEBI             = "Webi";
    public final static String BOKIND_UNIVERSE         = "Universe";
    public final static String BOSPECIFICKIND_UNX_UNIVERSE  = "DSL.Universe";
    public final static String BOKIND_EXCEL            = "Excel";
    public final static String BOKIND_TEXT             = "Txt";
    public final static String BOKIND_CONNECTION       = "MetaData.DataConnection";
    public final static String BOKIND_RDB_CONNECTION   = "CCIS.DataConnection";
    public final static String BOKIND_OLAP_CONNECTION  = "CommonConnection";

    public BoInfoStoreUtil(
        IInfoStore iStore, 
        MIRLogger  logger)
    {
        this.iStore = iStore ;
        this.logger = logger ;
    }

    /**
     * On SDKException this logs the query text and error and returns null, so callers must tell a
     * failed query (null) from one that matched nothing (empty list).
     */
    private List<IInfoObject> rawQuery(
        String query)
    {
        IInfoObjects objects = null ;

        try
        {
            objects = this.iStore.query(query) ;
        }
        catch (SDKException e)
        {
            MBI_BOWEB.ERR_QUERY_FAILED.log(
                this.logger, 
                e, 
                query, 
                e.toString()) ;
            
            return null ;
        }

        return this.toList(objects) ;
    }

    private List<IInfoObject> rawQuery(
        String selectClause,
        String fromClause,
        String whereClause)
    {
        // WHERE is added only for a non-empty condition, e.g. ("SI_ID", "CI_APPOBJECTS", "") gives
        // "SELECT SI_ID FROM CI_APPOBJECTS".
        String query = "SELECT "+ selectClause + " FROM " + fromClause ;
        if (whereClause != null && whereClause.length() > 0)
        {
            query = query + " WHERE " + whereClause ;
        }

        return this.rawQuery(query) ;
    }

    public IInfoObject querySingleObject(
        String selectClause,
        String fromClause,
        String whereClause)
    {
        List<IInfoObject> list = this.rawQuery(selectClause, fromClause, whereClause) ;
        // Rows after the first are dropped, and null comes back both for a failed query and for no
        // match.
        return (list != null && list.size() > 0) ?
            list.get(0) :
            null ;
    }

    public Object getProperty(
        IInfoObject object,
        Object      key)
    {
        // A null property bag yields null instead of a lookup.
        IProperties properties = object.properties();
        if (properties != null)
        {
            return this.getProperty(properties, key) ;
        }

        return null;
    }

    public Object getProperty(
        IProperties properties,
        Object      key)
    {
        // A missing key gives null, which looks the same as a property whose value is null.
        IProperty property  = properties.getProperty(key);
        return (property == null) ? null : property.getValue() ; 
    }

    /** 
     * Get the list of values stored under the indices 1..SI_TOTAL.
     */ 
    public List<Object> getValues(
        IProperties properties)
    {
        List<Object> values = new ArrayList<Object>() ;
        
        if (properties != null)
        {    
            // SI_TOTAL must be present, since the loop compares against it unboxed. Keys are
            // 1-based Integers, so a total of 3 reads keys 1, 2 and 3 in order.
            Integer count = (Integer)this.getProperty(properties, "SI_TOTAL") ;
            
            for (Integer i = 1 ; i <= count ; i++)
            {
                values.add(this.getProperty(properties, i)) ;
            }
        }

        return values ;
    }

    private List<IInfoObject> toList(
        IInfoObjects objects) 
    {
        List<IInfoObject> list = new ArrayList<IInfoObject>() ;
        
        // A null result set becomes an empty list rather than null.
        if (objects != null)  
        {
            Iterator<IInfoObject> iter = objects.iterator() ;
            for (; iter.hasNext(); )
            {   
                IInfoObject object = iter.next() ;
                list.add(object) ;
            }
        }

        return list ;
    }

    // queries to get objects based on various criteria

    public List<IInfoObject> queryServers(
        String serverKind)
    {
        // serverKind is inserted inside quotes as given, e.g. kind X gives SI_KIND='Server' AND
        // SI_SERVER_KIND='X'. The result is null if the query fails.
        return this.rawQuery(
                SERVER_PROPERTIES, 
                "CI_SYSTEMOBJECTS", 
                 "SI_KIND='" + BOKIND_SERVER + "' AND "            +
                 "SI_SERVER_KIND='" + serverKind + "'") ;
    }

    public IInfoObject queryUniverseByID(
        Integer id)
    {
        // id must be non-null because toString is called on it. The universe column set is read
        // from CI_APPOBJECTS.
        return this.querySingleObject(UNIVERSE_PROPERTIES, 
            "CI_APPOBJECTS", 
            "SI_ID=" + id.toString() + " AND "  + 
            "SI_KIND='" + BOKIND_UNIVERSE + "'") ;
    }
    
    public IInfoObject queryWebiDocumentByID(
        Integer id)
    {
        // Besides matching the ID and the Webi kind, only objects whose SI_INSTANCE is 0 are
        // accepted; a null id throws on toString.
        return this.querySingleObject(DOCUMENT_PROPERTIES, 
            "CI_INFOOBJECTS",
            "SI_ID=" + id.toString() + " And "      +
            "SI_KIND='" + BOKIND_WEBI + "' And "    + 
            "SI_INSTANCE=0 ");
    }

}
