package com.bratenor.infra.ers;

/**^ WeFi crash server used anonymous string formater */
public interface IErrorReport {
  /** creates a string that hold sparse string pairs */
  @Override
  public String toString();
} //IErrorReport
