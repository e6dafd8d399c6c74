/*
 * Servlet that streams a product image's bytes with content type image/gif. With a productId
 * parameter it loads the product and then its Image record by ID. Without one it takes the product
 * image of the item stored under the session key uniqueitem, which garmentDetails fills. Failures
 * are logged and leave the response without image bytes.
 */
package com.evronia.action.garment;

import obvatia.bl.garment.Image;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItem;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetImageAction extends HttpServlet {
    private static final long serialVersionUID = 1L;

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        response.setContentType("image/gif");
        byte[] photo = null;
        HttpSession session = request.getSession();

        Long productId = -1l;

        try {
            if (request.getParameter("productId") != null) {

                // Any failure here only prints the stack trace and leaves photo null. The length
                // access below then throws, and the outer catch logs it.
                try {
                    productId = Long.valueOf(request.getParameter("productId"));
                    Product product = (Product) ProxyAppServer.getInstance().getProductMgr().getProduct(productId);
                    Image image = (Image) ProxyAppServer.getInstance().getGarmentMgr()
                            .genericLoad(product.getImage().getID(), Image.class);
                    photo = image.getImageData();

                } catch (Exception e) {
                    productId = -1l;
                    e.printStackTrace();
                }
            } else {
                // Needs a prior garmentDetails call in this session to have stored the item.
                UniqueItem uniqueItem = (UniqueItem) session.getAttribute("uniqueitem");
                photo = uniqueItem.getProduct().getImage().getImageData();
            }

            AppServerServlet.LogInfo(" Get Image for Garment servlet called : bytes length : " + photo.length);

            OutputStream os = response.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);

            bos.write(photo, 0, photo.length);
            // Closing the buffered stream flushes the bytes to the response.
            bos.close();

        } catch (Exception ex) {
            AppServerServlet.LogInfo("Show Product Image", ex);
        }
        AppServerServlet.LogInfo("  Image for Garment Displayed successfully ");
    }
}
