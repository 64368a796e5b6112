/*
 * Holds one page of comments with its paging data: a load-more flag, a page id that starts at 0,
 * and an id list kept as one string. The comment list starts empty rather than null, but setmLists
 * stores whatever reference it is given, null included.
 */
package com.calbedor.main.radio.beans;

import java.util.ArrayList;
import java.util.List;

public class RadioCommentBean extends CommonEntity {
  private static final long serialVersionUID = 1L;
  private boolean isloadmore = false;
  private int pageid = 0;

  /** list **/
  private List<Comment> mLists = new ArrayList<Comment>();
  private String idList;

  public boolean isIsloadmore() {
    return isloadmore;
  }

  public void setIsloadmore(boolean isloadmore) {
    this.isloadmore = isloadmore;
  }

  public int getPageid() {
    return pageid;
  }

  public void setPageid(int pageid) {
    this.pageid = pageid;
  }

  public List<Comment> getmLists() {
    return mLists;
  }

  public void setmLists(List<Comment> mLists) {
    this.mLists = mLists;
  }

  public String getIdList() {
    return idList;
  }

  public void setIdList(String idList) {
    this.idList = idList;
  }
}
