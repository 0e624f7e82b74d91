/*
 * Holds one page of person query results: the total count, the page count, the current page index
 * and the persons on that page. fromJsonStr and toJsonStr read and write the same four keys, and
 * each person is converted through EntityPersonQueryResult with the JsonUtils list helpers.
 */
package lamy.support.entity;

import app.text.LogMessages;

import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 One page of person query results.
 <BR><BR>Annotation : 人员查询结果分页
 *
 */
public class EntityPersonQueryPage
{

	/** 总数 */
	private int								totalCount;
	/** 页数 */
	private int								pageCount;
	/** 当前页下标 */
	private int								curPageIndex;
	/** 人员的列表 */
	private List<EntityPersonQueryResult>	persons;
	
	

	
	public EntityPersonQueryPage() {}
	
	public EntityPersonQueryPage(	int totalCount,
									int pageCount,
									int curPageIndex,
									List<EntityPersonQueryResult> persons )
	{
		this.totalCount = totalCount;
		this.pageCount = pageCount;
		this.curPageIndex = curPageIndex;
		this.persons = persons;
	}
	
	
	
	/**
	 * Any exception while parsing, whether from an invalid string or from a nested person, makes
	 * this return null instead of a partial page. Missing integer keys read as 0 through optInt.
	 */
	public static EntityPersonQueryPage fromJsonStr( String jsonStr )
	{
		try {
			JSONObject jsonObj = new JSONObject( jsonStr );
			// The blank EntityPersonQueryResult passed to JsonUtils.listFromJsonArray names the
			// element type whose forkFromJsonObj builds each entry of the persons array.
			return new EntityPersonQueryPage( jsonObj.optInt( "totalCount" ),
											  jsonObj.optInt( "pageCount" ),
											  jsonObj.optInt( "curPageIndex" ),
											  JsonUtils.listFromJsonArray(jsonObj.optJSONArray( "persons" ),
													  					   new EntityPersonQueryResult() ));
		} catch ( Exception e ) {
			return null;
		}
	}
	/**
	 * @return the curPageIndex
	 */
	public int getCurPageIndex()
	{
		return curPageIndex;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount()
	{
		return pageCount;
	}
	
	/**
	 * @return the persons
	 */
	public List<EntityPersonQueryResult> getPersons()
	{
		return persons;
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount()
	{
		return totalCount;
	}

	/**
	 * @param curPageIndex the curPageIndex to set
	 */
	public void setCurPageIndex( int curPageIndex )
	{
		this.curPageIndex = curPageIndex;
	}


	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount( int pageCount )
	{
		this.pageCount = pageCount;
	}
	
	/**
	 * @param persons the persons to set
	 */
	public void setPersons( List<EntityPersonQueryResult> persons )
	{
		this.persons = persons;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount( int totalCount )
	{
		this.totalCount = totalCount;
	}


	public String toJsonStr()
	{
		JSONObject json = new JSONObject();
		
		JsonUtils.addParamToJsonObj( json, "totalCount", totalCount );
		JsonUtils.addParamToJsonObj( json, "pageCount", pageCount );
		JsonUtils.addParamToJsonObj( json, "curPageIndex", curPageIndex );
		// persons is written under the same key that fromJsonStr reads, so a page round-trips
		// through the two methods.
		JsonUtils.addParamToJsonObj( json, "persons", JsonUtils.toJsonArray(persons) );

		return json.toString();
	}

	
	@Override
	public String toString()
	{
		// Only the three counters are logged; the persons list is left out of this text.
		return LogMessages.appendIntCharAndGet( LogMessages.newBuilderFrom( "EntityPersonQueryPage{totalCount=" )
						  .append(totalCount)
						  .append(", pageCount=" ).append(pageCount)
						  .append(", curPageIndex=" ), curPageIndex, '}' );
	}
}
