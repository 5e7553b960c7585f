package example;

import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.webintelligence.Import.Restful.WebIntelligenceRestfulImport;
import MITI.sdk.MIRStoreModel;

/**
 * Imports a Web Intelligence document through the RESTful web service and prints the model tree.
 * Usage: java -cp target/classes example.RestImportExample serverUrl user password authType documentId
 * e.g. http://localhost:6405/biprws Administrator Password1 secEnterprise 5001
 */
public class RestImportExample
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 5)
		{
			System.err.println("Usage: RestImportExample serverUrl user password authType documentId");
			System.exit(2);
		}

		WebIntelligenceRestfulImport restImport = new WebIntelligenceRestfulImport(null, new ConnectionList());
		// Login stays outside the try, so logout is only called once a session exists.
		restImport.login(args[0], args[1], args[2], args[3]);
		try
		{
			MIRStoreModel model = restImport.importDocument(args[4], null);
			System.out.println(model.toTreeString());
		}
		finally
		{
			// This also runs when the import throws, so the session is ended then too.
			restImport.logout();
		}
	}
}
