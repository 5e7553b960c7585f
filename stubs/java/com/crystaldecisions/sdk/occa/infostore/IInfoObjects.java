// Stand-in for SAP BusinessObjects Enterprise SDK's IInfoObjects (not the real SDK): the objects a query returned.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IInfoObjects extends List<IInfoObject>
{
}
