// Stand-in for SAP BusinessObjects Enterprise SDK's IInfoStore (not the real SDK): runs CMS queries on the stand-in repository.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore
{
	IInfoObjects query(String query) throws SDKException;
}
