/*
 * Plain record of one session row; syncState starts at -1 until it is set or read from a row.
 */
package com.dalnefen.engine.data.models;

import java.util.Date;

public class Session {

  public long _id;
  public int did;
  public int wid;
  public int xiid;
  public int set;
  public Date started;
  public Date completed;

  public int syncState = -1;

  public static final class Mapper {
  }
}
