// Stand-in for SAP's Web Intelligence report engine (Rebean ReportEngine) and its processing server (not the
// real SDK or server): opens the Web Intelligence documents of a repository folder.
package bostub;

import com.businessobjects.rebean.wi.CommunicationException;
import com.businessobjects.rebean.wi.DocumentInstance;
import com.businessobjects.rebean.wi.ReportEngine;
import com.businessobjects.rebean.wi.ServerException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

final class WebiReportEngine implements ReportEngine
{
	private final Repository repository;
	private boolean closed;

	WebiReportEngine(Repository repository)
	{
		this.repository = repository;
	}

	/** Ready while the engine is open and a webiserver server of the repository is alive and not disabled. */
	@Override
	public boolean isReady()
	{
		for (Map<String, Object> server : repository.query("SELECT SI_SERVER_IS_ALIVE, SI_DISABLED FROM CI_SYSTEMOBJECTS"
				+ " WHERE SI_KIND='Server' AND SI_SERVER_KIND='webiserver'"))
		{
			if (!closed && Boolean.TRUE.equals(server.get("SI_SERVER_IS_ALIVE")) && !Boolean.TRUE.equals(server.get("SI_DISABLED")))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void createServerInstance()
	{
		if (!isReady())
		{
			throw new CommunicationException("No Web Intelligence processing server is running");
		}
	}

	@Override
	public DocumentInstance openDocument(int id)
	{
		createServerInstance();
		File content = repository.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_ID=" + id + " AND SI_KIND='Webi'").isEmpty() ? null
				: repository.getContent(id);
		if (content == null)
		{
			throw new ServerException("No Web Intelligence document with id " + id);
		}
		try
		{
			return RebeanDocument.open(content);
		}
		catch (IOException e)
		{
			throw new ServerException("Cannot open the document " + id + ": " + e.getMessage());
		}
	}

	@Override
	public void close()
	{
		closed = true;
	}
}
