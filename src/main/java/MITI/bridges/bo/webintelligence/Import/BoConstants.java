/*
 * Holds only string constants: names of special report and data-provider groupings, and display
 * names for native object kinds. There is no logic or state here.
 */
package MITI.bridges.bo.webintelligence.Import;

/**
 * Constants only, shared as static finals; the class is never instantiated or extended for
 * behaviour.
 */
public class BoConstants
{
	// special report objects
	public static final String REPORT_VARIABLES = "Variables";
	public static final String REPORT_FORMULAS = "Formulas";

	// special provider objects
	public static final String DATA_PROVIDER_QUERIES = "Queries";

	// BO native kinds
    public static final String NATIVE_TYPE_WEBI               = "WebIntelligence Document";
    public static final String NATIVE_TYPE_UNIVERSE           = "Universe";
    public static final String NATIVE_TYPE_CLASS              = "Class";
    public static final String NATIVE_TYPE_DIMENSION          = "Dimension";
    public static final String NATIVE_TYPE_DETAIL             = "Detail";
    public static final String NATIVE_TYPE_MEASURE            = "Measure";
    public static final String NATIVE_TYPE_DATASOURCE         = "Data Source";
    public static final String NATIVE_TYPE_DATAPROVIDER       = "Data Provider";
    public static final String NATIVE_TYPE_QUERY              = "Query";
    /**
     * These two kinds reuse the exact strings of REPORT_VARIABLES and REPORT_FORMULAS, so a
     * comparison against either constant gives the same result.
     */
    public static final String NATIVE_TYPE_REPORT_VARIABLES   = "Variables";
    public static final String NATIVE_TYPE_REPORT_FORMULAS    = "Formulas";
    public static final String NATIVE_TYPE_CONNECTION         = "Connection";
    
}
