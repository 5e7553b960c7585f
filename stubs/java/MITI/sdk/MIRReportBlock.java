// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportBlock (not the real SDK).
package MITI.sdk;

/**
 * A block of a report page: table, matrix, chart or list.
 */
public abstract class MIRReportBlock extends MIRReportItem
{
}
