/*
 * Holds a product's category, ID, name and price as text. All four are set at once by the
 * constructor and can be changed later through the setters.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Product
{
	private String Category;

	private String ProductID;

	private String ProductName;

	private String ProductPrice;

	public String getCategory ()
	{
		return Category;
	}

	public void setCategory (String Category)
	{
		this.Category = Category;
	}

	public String getProductID ()
	{
		return ProductID;
	}

	public void setProductID (String ProductID)
	{
		this.ProductID = ProductID;
	}

	public String getProductName ()
	{
		return ProductName;
	}

	public void setProductName (String ProductName)
	{
		this.ProductName = ProductName;
	}

	public String getProductPrice ()
	{
		return ProductPrice;
	}

	public void setProductPrice (String ProductPrice)
	{
		this.ProductPrice = ProductPrice;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [Category = "+Category+", ProductID = "+ProductID+", ProductName = "+ProductName+", ProductPrice = "+ProductPrice+"]";
	}

	/**
	 * Because this constructor is declared, Java adds no no-argument constructor, so every Product
	 * must be built with all four values, category first.
	 */
	public Product(String category, String productID, String productName, String productPrice)
	{
		Category = category;
		ProductID = productID;
		ProductName = productName;
		ProductPrice = productPrice;
	}
}
