<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,cat.eaula.logic.domain.UserData" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>eAula - Users</title></head>
<body>
<h1>Users</h1>
<ul>
<% for (Iterator iter = ((java.util.Collection) request.getAttribute("users")).iterator(); iter.hasNext();) { %>
<li><%= ((UserData) iter.next()).getUsername() %></li>
<% } %>
</ul>
</body>
</html>
