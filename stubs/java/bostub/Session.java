// Stand-in for a BusinessObjects Enterprise session on the Central Management Server (not the real SDK or
// server): logs on to a repository folder and serves its InfoStore and Web Intelligence report engine.
package bostub;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public final class Session implements IEnterpriseSession
{
	private final Repository repository;
	private final Repository.User user;
	private boolean open = true;

	private Session(Repository repository, Repository.User user)
	{
		this.repository = repository;
		this.user = user;
	}

	/** The cms is the repository folder's path; a wrong user, password or authentication method fails. */
	public static IEnterpriseSession logon(String userName, String password, String cms, String authentication) throws SDKException
	{
		Repository repository;
		try
		{
			repository = Repository.load(new File(cms));
		}
		catch (IOException e)
		{
			throw new SDKException("Cannot reach the CMS " + cms + ": " + e.getMessage());
		}
		Repository.User user = repository.getUser(userName);
		if (user == null || !Objects.equals(user.password(), password) || !user.auth().equals(authentication))
		{
			throw new SDKException("Logon of " + userName + " with " + authentication + " failed: wrong user name, password or authentication method");
		}
		return new Session(repository, user);
	}

	@Override
	public IUserInfo getUserInfo() throws SDKException
	{
		check();
		return user::passwordExpiry;
	}

	@Override
	public int getEnterpriseVersion()
	{
		return Integer.parseInt(repository.getVersion());
	}

	@Override
	public Object getService(String serviceName) throws SDKException
	{
		return getService("", serviceName);
	}

	@Override
	public Object getService(String serverName, String serviceName) throws SDKException
	{
		check();
		if (serviceName.equals("InfoStore"))
		{
			return (IInfoStore) this::query;
		}
		if (serviceName.equals("WebiReportEngine"))
		{
			return new WebiReportEngine(repository);
		}
		throw new SDKException("Unknown service " + serviceName);
	}

	@Override
	public void logoff()
	{
		// Logoff here only marks this object closed, so later calls through it throw, whereas the
		// SDK's logoff also ends the session on the Central Management Server.
		open = false;
	}

	private void check() throws SDKException
	{
		if (!open)
		{
			throw new SDKException("The session was logged off");
		}
	}

	private IInfoObjects query(String query) throws SDKException
	{
		check();
		InfoObjects result = new InfoObjects();
		try
		{
			for (Map<String, Object> row : repository.query(query))
			{
				boolean server = "Server".equals(repository.getObject((Integer) row.get("SI_ID")).get("SI_KIND"));
				result.add(server ? new Server(row) : new InfoObject(row));
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new SDKException(e.getMessage());
		}
		return result;
	}

	private static final class InfoObjects extends ArrayList<IInfoObject> implements IInfoObjects
	{
	}

	/** An object with the properties its query selected. */
	private static class InfoObject implements IInfoObject
	{
		private final Map<String, Object> properties;

		InfoObject(Map<String, Object> properties)
		{
			this.properties = properties;
		}

		/** Like the SDK, a property the query did not select throws. */
		Object get(String name) throws SDKException
		{
			if (!properties.containsKey(name))
			{
				throw new SDKException("Property " + name + " was not queried");
			}
			return properties.get(name);
		}

		@Override
		public int getID()
		{
			return (Integer) properties.get("SI_ID");
		}

		@Override
		public String getTitle()
		{
			return (String) properties.get("SI_NAME");
		}

		@Override
		public String getCUID() throws SDKException
		{
			return (String) get("SI_CUID");
		}

		@Override
		public IProperties properties()
		{
			return bag(properties);
		}

		private static IProperties bag(Map<?, ?> map)
		{
			return key ->
			{
				Object value = map.get(key);
				Object v = value instanceof Map<?, ?> m ? bag(m) : value;
				return value == null ? null : (IProperty) () -> v;
			};
		}
	}

	private static final class Server extends InfoObject implements IServer
	{
		Server(Map<String, Object> properties)
		{
			super(properties);
		}

		@Override
		public String getServerKind() throws SDKException
		{
			return (String) get("SI_SERVER_KIND");
		}

		@Override
		public String getName() throws SDKException
		{
			return (String) get("SI_NAME");
		}

		@Override
		public String getFriendlyName() throws SDKException
		{
			return (String) get("SI_FRIENDLY_NAME");
		}

		@Override
		public String getServerName() throws SDKException
		{
			return (String) get("SI_SERVER_NAME");
		}

		@Override
		public int getCommunicationProtocol() throws SDKException
		{
			return (Integer) get("SI_COMMUNICATION_PROTOCOL");
		}

		@Override
		public boolean isAlive() throws SDKException
		{
			return Boolean.TRUE.equals(get("SI_SERVER_IS_ALIVE"));
		}

		@Override
		public boolean isDisabled() throws SDKException
		{
			return Boolean.TRUE.equals(get("SI_DISABLED"));
		}
	}
}
