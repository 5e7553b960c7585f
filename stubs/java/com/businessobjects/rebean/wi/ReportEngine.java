// Stand-in for SAP's Web Intelligence Rebean SDK interface ReportEngine (not the real SDK);
// bostub.WebiReportEngine implements it on the stand-in repository.
package com.businessobjects.rebean.wi;

public interface ReportEngine
{
	/** True while a Web Intelligence processing server is running. */
	boolean isReady();

	void createServerInstance();

	/** Opens the Web Intelligence document of that SI_ID; ServerException when there is none. */
	DocumentInstance openDocument(int id);

	void close();
}
